// Stand-in for Minecraft's client Options (SRG names): the camera type, whose changes are printed.
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        if (type != cameraType) System.out.println("[client] camera " + type);
        cameraType = type;
    }
}
