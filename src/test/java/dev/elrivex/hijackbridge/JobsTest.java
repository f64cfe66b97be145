package dev.elrivex.hijackbridge;

import static dev.elrivex.hijackbridge.StandInServer.count;
import static dev.elrivex.hijackbridge.StandInServer.find;
import static dev.elrivex.hijackbridge.StandInServer.prints;
import static dev.elrivex.hijackbridge.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each typed into the stand-in server. */
class JobsTest {
    /**
     * alex stands at 0.5 64 0.5, one drone is placed 8 blocks further along z, and alex looks at
     * the drone's own coordinates.
     */
    private static final String AIM = """
            join alex 0.5 64 0.5
            drone 0.5 65.5 8.5
            alex look 0.5 65.5 8.5
            """;

    @Test
    void loadsChannelHandlersAndCommands() throws Exception {
        // Neither command can succeed: stop has no session, and drone has no drone placed.
        String out = run("join alex 0 64 0\nalex /hijack stop\nalex /hijack drone\n");
        // Expects the channel, its packet type and both listeners to be registered, and result 0
        // for both failed commands.
        prints(out, "[network] channel hijackbridge:main version 1 accepted",
                "[network] channel hijackbridge:main message #0 ClientboundHijackPacket",
                "listener HijackBridge.onPlayerLogin", "listener HijackCommand.onPlayerTick",
                "alex /hijack stop: result 0", "alex /hijack drone: result 0");
    }

    @Test
    void droneInSightIsTakenAtOnce() throws Exception {
        String out = run(AIM + """
                alex /hijack drone
                alex /hijack drone
                drones
                alex look 0.5 65.5 -8
                alex /hijack drone sound false
                alex /hijack drone
                """);
        String alex = find(out, "alex joined: (\\S+)");
        String drone = find(out, "#1 (\\S+)");
        prints(out, "[alex action bar] [HIJACK] Remote control acquired: " + drone,
                "[alex packet] hijackbridge:main [" + alex + ", " + drone + ", start]",
                "LINKED=true CONTROLLER=" + alex + " keys=0 mouse=0.0,0.0 fire=false",
                "alex /hijack drone sound false: result 0");
        // The repeated /hijack drone while alex is already in control sends no second start packet
        // and no miss message. The two misses come only after alex looks away.
        assertEquals(1, count(out, "start]"));
        assertEquals(2, count(out, "[HIJACK] No Superb Warfare drone detected in sight."));
        assertEquals(1, count(out, "[alex sound]"));
    }

    @Test
    void optionsSampleEveryDroneAndAreBounded() throws Exception {
        // alex aims about 1.5 blocks beside the drone at about 8 blocks, roughly 10.6 degrees off,
        // so radius 5 misses, range 5 falls short, and radius 15 with sound false takes it. After
        // stop, the block at 0 65 4 stands in the line of sight.
        String out = run("""
                join alex 0.5 64 0.5
                drone 0.5 65.5 8.5
                alex look 2 65.5 8.5
                alex /hijack drone
                alex /hijack drone radius 5
                alex /hijack drone range 5 radius 15
                alex /hijack drone sound false radius 15
                alex /hijack stop
                block 0 65 4
                alex /hijack drone radius 15
                alex /hijack drone radius 100
                alex /hijack drone radius 5 radius 6
                alex /hijack drone range -1
                """);
        assertEquals(1, count(out, "Remote control acquired"));
        // The four misses are the defaults, radius 5, range 5 and the blocked radius 15. The last
        // three lines are refused outright, by the radius bound, the repeated radius and the
        // negative range.
        assertEquals(4, count(out, "No Superb Warfare drone detected in sight."));
        prints(out, "radius 100: error:", "radius 6: error:", "range -1: error:");
    }

    @Test
    void timedLockCountsHeldAimAndCancelsOnLoss() throws Exception {
        // Sets a 12-tick lock. Repeating the command after 5 ticks reports 5/12 instead of
        // restarting, and looking up to y 80 cancels the lock with a sound. A fresh lock is still
        // untaken after 11 ticks and is taken at the 12th.
        String out = run(AIM + """
                alex /hijack drone duration 12 radius 1
                tick 5
                alex /hijack drone radius 1 duration 12
                tick 4
                alex look 0.5 80 -8
                tick 1
                alex look 0.5 65.5 8.5
                alex /hijack drone duration 12
                tick 11
                drones
                tick 1
                """);
        assertEquals(2, count(out, "[HIJACK] Acquiring target: 0/12 ticks. Keep aiming."));
        prints(out, "[HIJACK] Acquiring target: 5/12 ticks.", "[HIJACK] Target lost. Acquisition cancelled.\n[alex sound]",
                "LINKED=false CONTROLLER= keys=null");
        assertEquals(1, count(out, "Remote control acquired"));
    }

    @Test
    void takingOverEndsThePreviousControl() throws Exception {
        // Taking the drone sends bob a camera reset, and bob's monitor then names the drone with
        // Using false. When bob takes over, alex's session ends with a stop packet, so alex's stop
        // finds nothing, and after bob stops the drone stays linked to bob.
        String out = run("""
                join alex 0.5 64 0.5
                join bob 3 64 0.5
                drone 0.5 65.5 8.5
                bob monitor 1
                alex look 0.5 65.5 8.5
                alex /hijack drone
                bob hand
                bob look 0.5 65.5 8.5
                bob /hijack drone
                alex /hijack stop
                bob /hijack stop
                drones
                """);
        String drone = find(out, "#1 (\\S+)");
        prints(out, "[bob packet] superbwarfare ResetCameraTypeMessage",
                "bob hand: superbwarfare:monitor {Linked:true,LinkedDrone:\"" + drone + "\",Using:false}",
                drone + ", stop]\n[client] camera FIRST_PERSON", "[HIJACK] No active remote session.",
                "LINKED=true CONTROLLER=" + find(out, "bob joined: (\\S+)"));
    }

    @Test
    void stopCancelsALockOrEndsTheSession() throws Exception {
        // Stop answers 0 with no session and 1 when it cancels a lock, which then never completes
        // over 5 ticks. It also answers 1 when it ends a session, after which the drone is
        // unlinked with zeroed input.
        String out = run(AIM + """
                alex /hijack stop
                alex /hijack drone duration 5
                alex /hijack stop
                tick 5
                alex /hijack drone
                alex /hijack stop
                drones
                """);
        prints(out, "[HIJACK] No active remote session.\nalex /hijack stop: result 0",
                "[HIJACK] Acquisition cancelled.\nalex /hijack stop: result 1",
                ", stop]\n[client] camera FIRST_PERSON\n[alex action bar] [HIJACK] Remote session terminated.\nalex /hijack stop: result 1",
                "LINKED=false CONTROLLER= keys=0 mouse=0.0,0.0 fire=false");
        assertEquals(1, count(out, "Remote control acquired"));
    }

    @Test
    void lifecycleEndsSessionsAndDropsLocks(@TempDir Path world) throws Exception {
        // Death and the travel lines each drop a pending lock, so no take happens before the plain
        // /hijack drone. Leaving then ends that session and zeroes the input, with no stop packet.
        String out = run(AIM + """
                alex /hijack drone duration 5
                alex die
                tick 5
                alex /hijack drone duration 5
                alex travel
                alex travel
                tick 5
                drones
                alex /hijack drone
                leave alex
                drones
                """);
        prints(out, "LINKED=false CONTROLLER= keys=null", "LINKED=false CONTROLLER= keys=0");
        assertEquals(1, count(out, "Remote control acquired"));
        assertEquals(0, count(out, "stop]"));
        // This run leaves alex in control inside a kept world. A second server on that world
        // prints a stop packet, while alex's stop finds no session.
        run(world, AIM + "alex /hijack drone\ntick 1\n");
        out = run(world, "join alex 0 64 0\nalex /hijack stop\n");
        prints(out, ", stop]", "[HIJACK] No active remote session.");
    }

    @Test
    void clientCameraFollowsTheSession() throws Exception {
        // Expects third person on start, first person on stop, and client caches reset away from
        // the stub's starting values of 1.
        String out = run(AIM + "alex /hijack drone\nalex /hijack stop\n");
        prints(out, "[client] camera THIRD_PERSON_BACK", "[client] camera FIRST_PERSON",
                "[client] keysCache=-32768 lastCameraType=FIRST_PERSON mouse=0.0,0.0,0.0,0.0");
        assertTrue(out.indexOf("THIRD_PERSON_BACK") < out.indexOf("camera FIRST_PERSON"), out);
    }

    @Test
    void mainHandReadsAsLinkedMonitorDuringSession() throws Exception {
        // During the session alex's main hand reads as a linked monitor in use, on the server and
        // the client alike, and it reads as air after stop.
        String out = run(AIM + "alex /hijack drone\nalex hand\nalex /hijack stop\nalex hand\n");
        String monitor = "superbwarfare:monitor {Linked:true,LinkedDrone:\"" + find(out, "#1 (\\S+)") + "\",Using:true}";
        prints(out, "alex hand: " + monitor + "\nalex hand (client): " + monitor,
                "alex hand: minecraft:air\nalex hand (client): minecraft:air");
    }
}
