// Stand-in for Forge's NetworkEvent: the context a packet handler gets on the client.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** Runs the work now, on the client, which the stand-in server runs on its one thread. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
