package dev.elrivex.hijackbridge.command;

import static dev.elrivex.hijackbridge.StandInServer.count;
import static dev.elrivex.hijackbridge.StandInServer.find;
import static dev.elrivex.hijackbridge.StandInServer.prints;
import static dev.elrivex.hijackbridge.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandRulesTest {
    /**
     * The eye sits at the origin looking along +z. The box is 1 wide from minX and minZ and spans
     * y from -0.5 to 0.5. radius is a cone half-angle in degrees, and range is a distance limit.
     */
    private static TargetingMath.Sample sample(double minZ, double minX, double radius, double range) {
        return TargetingMath.sample(0, 0, 0, 0, 0, 1, minX, -0.5, minZ, minX + 1, 0.5, minZ + 1, radius, range);
    }

    @Test
    void rayHitBeatsConeAndConeHasAnEdge() {
        TargetingMath.Sample hit = sample(10, -0.5, 0, 64);
        assertEquals(1D, hit.alignment());
        assertEquals(10D, hit.z());
        TargetingMath.Sample cone = sample(9.5, 1.5, 15, 64);
        assertTrue(cone.alignment() < 1D);
        assertEquals(2D, cone.x());
        assertNull(sample(9.5, 1.5, 0, 64));
        // The box centre at x 2, z 10 lies atan2(2, 10), about 11.31 degrees, off the axis. An
        // exactly matching angle takes it, and 0.01 less does not.
        double edge = Math.toDegrees(Math.atan2(2, 10));
        assertTrue(sample(9.5, 1.5, edge, 64) != null && sample(9.5, 1.5, edge - 0.01, 64) == null);
    }

    @Test
    void rangeBoxBehindEyeInsideAndZeroDirection() {
        // Range 0 means no limit, and the near face at z 10 needs a range of at least 10.
        assertTrue(sample(1000, -0.5, 0, 0) != null && sample(10, -0.5, 0, 10) != null && sample(10, -0.5, 0, 9.99) == null);
        assertNull(sample(-10, -0.5, 90, 0));
        assertEquals(0D, sample(-0.5, -0.5, 0, 64).distanceSquared());
        assertNull(TargetingMath.sample(0, 0, 0, 0, 0, 0, -1, -1, 5, 1, 1, 6, 90, 0));
    }

    @Test
    void loadedPathNeedsEveryChunkOnTheWay() {
        // Going from block x 1 to 40 crosses chunks 0, 1 and 2 of row 0, and lacking any one
        // fails. The diagonal from 8,8 to 24,24 passes the corner at 16,16 and also needs chunk
        // 1,0.
        assertTrue(TargetingMath.loadedPath(1, 1, 40, 1, (x, z) -> x <= 2 && z == 0));
        assertFalse(TargetingMath.loadedPath(1, 1, 40, 1, (x, z) -> x != 1));
        assertFalse(TargetingMath.loadedPath(1, 1, 40, 1, (x, z) -> x != 0));
        assertFalse(TargetingMath.loadedPath(1, 1, 40, 1, (x, z) -> x != 2));
        assertTrue(TargetingMath.loadedPath(8, 8, 24, 24, (x, z) -> true));
        assertFalse(TargetingMath.loadedPath(8, 8, 24, 24, (x, z) -> !(x == 1 && z == 0)));
    }

    @Test
    void lockCountsDistinctLaterTicks() {
        // Needs 2 ticks after tick 10. A repeated or earlier tick adds nothing, and ticks 11 and
        // 12 finish it. Needing 0 ticks finishes at once.
        LockProgress progress = new LockProgress(2, 10);
        assertFalse(progress.advance(10) || progress.advance(9) || progress.advance(11));
        assertTrue(progress.advance(12));
        assertTrue(new LockProgress(0, 5).advance(5));
    }

    @Test
    void bestAlignmentWinsThenTheNearer() throws Exception {
        // Drones #1 and #2 lie on the aim line and #2 is nearer, so #2 wins. #3 is nearer still
        // but off the line.
        String out = run("""
                join alex 0 64 0
                drone 0 65.62 16
                drone 0 65.62 8
                drone 1 65.62 5
                alex look 0 65.62 16
                alex /hijack drone radius 30
                """);
        prints(out, "Remote control acquired: " + find(out, "#2 (\\S+)"));
    }

    @Test
    void rangeZeroLiftsTheLimitButNotUnloadedChunks() throws Exception {
        // The default range misses both far drones, and range 0 takes only #1.
        String out = run("""
                join alex 0 64 0
                drone 0 65.62 100
                drone 0 65.62 200
                alex look 0 65.62 300
                alex /hijack drone radius 1
                alex /hijack drone radius 1 range 0
                """);
        assertEquals(1, count(out, "acquired"));
        prints(out, "No Superb Warfare drone detected", "Remote control acquired: " + find(out, "#1 (\\S+)"));
    }
}
