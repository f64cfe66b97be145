// Stand-in for Superb Warfare's ResetCameraTypeMessage.
package com.atsuishio.superbwarfare.network.message.receive;

public class ResetCameraTypeMessage {
    public static final ResetCameraTypeMessage INSTANCE = new ResetCameraTypeMessage();

    @Override
    public String toString() {
        return "ResetCameraTypeMessage";
    }
}
