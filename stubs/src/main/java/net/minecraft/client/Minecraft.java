// Stand-in for Minecraft's client (SRG names): the one client that runs in the stand-in server.
package net.minecraft.client;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    /** The UUID of this client's player; packets to other players reach no client here. */
    public String playerId = "";

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
