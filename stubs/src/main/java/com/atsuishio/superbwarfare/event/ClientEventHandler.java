// Stand-in for Superb Warfare's client event handler: the cached state the mod resets by reflection.
package com.atsuishio.superbwarfare.event;

import net.minecraft.client.CameraType;

public class ClientEventHandler {
    /** Starts with keys held, as a player who was flying leaves it, so that a reset shows. */
    static short keysCache = 1;
    public static CameraType lastCameraType;

    /** The client's cached input state, for the stand-in server to print. */
    public static String describe() {
        return "keysCache=" + keysCache + " lastCameraType=" + lastCameraType + " mouse=" + ClientMouseHandler.lerpSpeedX
                + "," + ClientMouseHandler.lerpSpeedY + "," + ClientMouseHandler.speedX + "," + ClientMouseHandler.speedY;
    }
}
