// Stand-in for Superb Warfare's client mouse handler: the speeds the mod resets by reflection.
package com.atsuishio.superbwarfare.event;

public class ClientMouseHandler {
    /** Start moving, as a player who was flying leaves them, so that a reset shows. */
    static double lerpSpeedX = 1D;
    static double lerpSpeedY = 1D;
    static double speedX = 1D;
    static double speedY = 1D;
}
