// Stand-in for Minecraft's VoxelShape: a list of boxes in block coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public record VoxelShape(List<AABB> boxes) {
    public interface DoubleLineConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public void forAllBoxes(DoubleLineConsumer consumer) {
        boxes.forEach(b -> consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ));
    }

    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return new AABB(boxes.stream().mapToDouble(b -> b.minX).min().orElseThrow(), boxes.stream().mapToDouble(b -> b.minY).min().orElseThrow(),
                boxes.stream().mapToDouble(b -> b.minZ).min().orElseThrow(), boxes.stream().mapToDouble(b -> b.maxX).max().orElseThrow(),
                boxes.stream().mapToDouble(b -> b.maxY).max().orElseThrow(), boxes.stream().mapToDouble(b -> b.maxZ).max().orElseThrow());
    }
}
