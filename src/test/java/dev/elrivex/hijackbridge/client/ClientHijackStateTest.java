/*
 * Unit tests of ClientHijackState on the single stub client. They feed it packets that went
 * through an encode and decode round trip, or call start and stop directly. Both tests share that
 * client's camera state.
 */
package dev.elrivex.hijackbridge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.elrivex.hijackbridge.network.ClientboundHijackPacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class ClientHijackStateTest {
    private static void deliver(String action) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        new ClientboundHijackPacket("alex", "drone", action).encode(buffer);
        // handle runs with a null context here.
        ClientboundHijackPacket.decode(buffer).handle(null);
    }

    private static CameraType camera() {
        return Minecraft.m_91087_().f_91066_.m_92176_();
    }

    @Test
    void packetsStartAndStopAfterTheRoundTrip() {
        deliver("start");
        assertEquals("drone", ClientHijackState.targetFor("alex"));
        assertEquals(CameraType.THIRD_PERSON_BACK, camera());
        // A null action acts as stop.
        deliver(null);
        assertEquals("", ClientHijackState.targetFor("alex"));
        assertEquals(CameraType.FIRST_PERSON, camera());
    }

    @Test
    void lateStopIsIgnoredAndRestartRestoresFirst() {
        // A second start keeps the camera saved by the first. A stop for another id is ignored,
        // and the final stop restores FIRST_PERSON.
        ClientHijackState.start("alex", "one");
        ClientHijackState.start("alex", "two");
        ClientHijackState.stop("bob");
        assertEquals("two", ClientHijackState.targetFor("alex"));
        ClientHijackState.stop("alex");
        assertEquals(CameraType.FIRST_PERSON, camera());
    }
}
