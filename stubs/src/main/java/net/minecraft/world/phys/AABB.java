// Stand-in for Minecraft's axis-aligned box, with the ray clip the mod uses.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x(), a.y(), a.z(), b.x(), b.y(), b.z()); }

    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** Where the segment from a to b first enters this box (a itself when it starts inside). */
    public Optional<Vec3> clip(Vec3 a, Vec3 b) {
        double[] from = {a.x(), a.y(), a.z()}, delta = {b.x() - a.x(), b.y() - a.y(), b.z() - a.z()};
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        double enter = 0, exit = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-9) {
                if (from[i] < min[i] || from[i] > max[i]) return Optional.empty();
                continue;
            }
            double t1 = (min[i] - from[i]) / delta[i], t2 = (max[i] - from[i]) / delta[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        // Minecraft's clip tests only the faces turned toward the start, so a start inside the box
        // gives empty there, not a.
        return enter <= exit ? Optional.of(a.add(b.subtract(a).scale(enter))) : Optional.empty();
    }
}
