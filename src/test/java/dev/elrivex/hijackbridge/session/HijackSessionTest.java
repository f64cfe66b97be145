/*
 * Tests of how a session ends. Each starts from AIM, where alex takes a drone while bob is online.
 */
package dev.elrivex.hijackbridge.session;

import static dev.elrivex.hijackbridge.StandInServer.count;
import static dev.elrivex.hijackbridge.StandInServer.find;
import static dev.elrivex.hijackbridge.StandInServer.prints;
import static dev.elrivex.hijackbridge.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HijackSessionTest {
    private static final String AIM = """
            join alex 0.5 64 0.5
            join bob 3 64 0.5
            drone 0.5 65.5 8.5
            alex look 0.5 65.5 8.5
            alex /hijack drone
            """;

    @Test
    void ownershipIsRestoredOnlyWhileStillControlledAndOnce() throws Exception {
        // With bob's monitor given mid-session, alex's stop leaves the drone linked to bob and
        // sends exactly one stop packet. The second stop finds no session.
        String out = run(AIM + "bob monitor 1\nalex /hijack stop\nalex /hijack stop\ndrones\n");
        prints(out, "LINKED=true CONTROLLER=" + find(out, "bob joined: (\\S+)"), "[HIJACK] No active remote session.");
        assertEquals(1, count(out, "stop]"));
    }

    @Test
    void missingDroneOnlyClearsTheSession() throws Exception {
        // After alex travels, stop still ends the session with a stop packet. alex's hand reads
        // air, and the drone stays linked to alex.
        String out = run(AIM + "alex travel\nalex /hijack stop\nalex hand\ndrones\n");
        prints(out, ", stop]", "[HIJACK] Remote session terminated.", "alex hand: minecraft:air",
                "LINKED=true CONTROLLER=" + find(out, "alex joined: (\\S+)"));
    }
}
