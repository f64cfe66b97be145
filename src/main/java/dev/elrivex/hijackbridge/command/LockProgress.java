/*
 * Counts distinct game ticks toward a lock-on duration and ignores repeated or earlier tick
 * values.
 */
package dev.elrivex.hijackbridge.command;

public final class LockProgress {
    private final int duration;
    private long lastTick;
    private int elapsed;

    public LockProgress(int duration, long startTick) {
        this.duration = duration;
        this.lastTick = startTick;
    }

    public boolean advance(long currentTick) {
        if (currentTick > lastTick) {
            elapsed++;
            lastTick = currentTick;
        }
        // A duration of 0 or less counts as complete on the first call, even if the tick has not
        // moved.
        return elapsed >= duration;
    }

    public int elapsed() {
        return elapsed;
    }
}
