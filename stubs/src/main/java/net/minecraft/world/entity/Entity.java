// Stand-in for Minecraft's Entity: position, motion, box, look and the common queries.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private boolean removed;
    /** Stand-in switch for standing in water or rain. */
    public boolean wet;
    public int remainingFireTicks;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public EntityType<?> getType() { return type; }

    public UUID getUUID() { return uuid; }

    public RandomSource getRandom() { return random; }

    public double getX() { return position.x(); }

    public double getY() { return position.y(); }

    public double getZ() { return position.z(); }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public float getBbHeight() { return type.height; }

    public AABB getBoundingBox() {
        double w = type.width / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.height, getZ() + w);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setYRot(float degrees) { yRot = degrees; }

    public void setXRot(float degrees) { xRot = degrees; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getEyePosition() { return position.add(0, type.height * 0.85, 0); }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public boolean isSpectator() { return false; }

    /**
     * Minecraft's Entity returns false by default; only some subclasses, such as living ones,
     * become pickable.
     */
    public boolean isPickable() { return !removed; }

    public boolean isInWaterOrRain() { return wet; }

    /**
     * Always false here; Minecraft compares teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }

    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }

    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }

    public DamageSources damageSources() { return new DamageSources(); }

    /**
     * Ignores the hit here; Minecraft's Entity leaves this abstract for each entity type.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
