// Stand-in for Minecraft's ProjectileUtil: the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double margin) {
        EntityHitResult best = null;
        // The shooter is not left out here unless the filter does so; the game skips it.
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, area, filter)) {
            Optional<Vec3> hit = e.getBoundingBox().inflate(margin).clip(from, to);
            if (hit.isPresent() && (best == null || from.distanceToSqr(hit.get()) < from.distanceToSqr(best.getLocation())))
                best = new EntityHitResult(e, hit.get());
        }
        return best;
    }
}
