/*
 * Target geometry that uses no game types. sample tests a view ray and cone against an
 * axis-aligned box and a range. loadedPath walks the chunk grid along the horizontal line to a
 * point; HijackCommand calls it with the point that sample returns.
 */
package dev.elrivex.hijackbridge.command;

import java.util.function.BiPredicate;

/** Pure nearest-angular-distance sampling inside a view cone and a spherical range. */
public final class TargetingMath {
    private TargetingMath() {}

    /**
     * distanceSquared is measured from the eye to the returned point. alignment is 1 on a direct
     * hit and otherwise the cosine between the view direction and the direction to the box center.
     */
    public record Sample(double distanceSquared, double alignment, double x, double y, double z) {}

    /**
     * Returns the point where the view ray enters the box, or the box center when the ray misses
     * but the center lies inside the cone of the given radius in degrees; null when out of range.
     */
    public static Sample sample(double eyeX, double eyeY, double eyeZ,
                                double directionX, double directionY, double directionZ,
                                double minX, double minY, double minZ,
                                double maxX, double maxY, double maxZ,
                                double radius, double range) {
        double length = Math.sqrt(directionX * directionX + directionY * directionY + directionZ * directionZ);
        // A zero, infinite or NaN direction yields no sample.
        if (length <= 0D || !Double.isFinite(length)) return null;
        double dx = directionX / length;
        double dy = directionY / length;
        double dz = directionZ / length;
        double x = (minX + maxX) * 0.5D;
        double y = (minY + maxY) * 0.5D;
        double z = (minZ + maxZ) * 0.5D;
        double centerX = x - eyeX;
        double centerY = y - eyeY;
        double centerZ = z - eyeZ;
        double distance = Math.sqrt(centerX * centerX + centerY * centerY + centerZ * centerZ);
        // An eye exactly at the box center counts as perfectly aligned.
        double alignment = distance == 0D ? 1D : (dx * centerX + dy * centerY + dz * centerZ) / distance;
        double tMin = 0D;
        double tMax = Double.POSITIVE_INFINITY;
        double[] eye = {eyeX, eyeY, eyeZ};
        double[] direction = {dx, dy, dz};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        // Slab test: each axis narrows [tMin, tMax], the span of ray distances inside the box. The
        // span starts at 0, so a box behind the eye gives no hit. An axis with a near-zero
        // direction component must already contain the eye, or the ray misses.
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(direction[axis]) < 1.0E-12D) {
                if (eye[axis] < min[axis] || eye[axis] > max[axis]) {
                    tMax = -1D;
                    break;
                }
                continue;
            }
            double t1 = (min[axis] - eye[axis]) / direction[axis];
            double t2 = (max[axis] - eye[axis]) / direction[axis];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
        }
        // On a hit the point is the entry at tMin, which is 0 when the eye is inside the box.
        // Example: an eye at the origin looking along +x at a box spanning x 4 to 6 gives tMin 4
        // and the point (4,0,0).
        if (tMax >= tMin) {
            x = eyeX + dx * tMin;
            y = eyeY + dy * tMin;
            z = eyeZ + dz * tMin;
            alignment = 1D;
        } else if (radius == 0D || alignment < Math.cos(Math.toRadians(radius)) - 1.0E-12D) {
            return null;
        }
        double relX = x - eyeX;
        double relY = y - eyeY;
        double relZ = z - eyeZ;
        double distanceSquared = relX * relX + relY * relY + relZ * relZ;
        // A range of 0 or less means no limit. Otherwise, for example, range 64 rejects points
        // farther than 64, allowing a tiny margin for rounding.
        if (range > 0D && distanceSquared > range * range + 1.0E-9D) return null;
        return new Sample(distanceSquared, alignment, x, y, z);
    }

    /**
     * Walks 16-unit cells along x and z from the eye to the target, testing each with chunkLoaded.
     * It returns true only if every visited cell passes, including the target's cell.
     */
    public static boolean loadedPath(double eyeX, double eyeZ, double targetX, double targetZ,
                                     BiPredicate<Integer, Integer> chunkLoaded) {
        double dx = targetX - eyeX;
        double dz = targetZ - eyeZ;
        // Both ends move outward by 1e-7 of the segment, which decides the cell of an endpoint
        // lying exactly on a chunk border.
        eyeX -= dx * 1.0E-7D;
        eyeZ -= dz * 1.0E-7D;
        targetX += dx * 1.0E-7D;
        targetZ += dz * 1.0E-7D;
        dx = targetX - eyeX;
        dz = targetZ - eyeZ;
        int chunkX = (int) Math.floor(eyeX / 16.0D);
        int chunkZ = (int) Math.floor(eyeZ / 16.0D);
        int endChunkX = (int) Math.floor(targetX / 16.0D);
        int endChunkZ = (int) Math.floor(targetZ / 16.0D);
        int stepX = Double.compare(dx, 0D);
        int stepZ = Double.compare(dz, 0D);
        // tDelta is the fraction of the segment needed to cross one whole cell on that axis, and
        // tMax is the fraction at which the next border is reached. An axis with no movement keeps
        // infinity and never steps.
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 16.0D / Math.abs(dx);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 16.0D / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY
                : ((stepX > 0 ? chunkX + 1 : chunkX) * 16.0D - eyeX) / dx;
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY
                : ((stepZ > 0 ? chunkZ + 1 : chunkZ) * 16.0D - eyeZ) / dz;
        // Each pass steps across whichever border comes first. Example: eye (8,8) and target
        // (40,8) visit x cells 0, 1 and 2 in z cell 0.
        while (chunkLoaded.test(chunkX, chunkZ)) {
            if (chunkX == endChunkX && chunkZ == endChunkZ) return true;
            if (tMaxX < tMaxZ) {
                chunkX += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxZ < tMaxX) {
                chunkZ += stepZ;
                tMaxZ += tDeltaZ;
            } else if (chunkLoaded.test(chunkX + stepX, chunkZ)
                    && chunkLoaded.test(chunkX, chunkZ + stepZ)) {
                // Crossing an exact chunk corner is valid only when both side chunks are loaded.
                chunkX += stepX;
                chunkZ += stepZ;
                tMaxX += tDeltaX;
                tMaxZ += tDeltaZ;
            } else {
                return false;
            }
        }
        // Reached when the current cell fails the chunkLoaded test.
        return false;
    }
}
