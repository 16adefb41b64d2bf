// Stand-in for Minecraft's AbstractArrow: remembers the weapon that shot it.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Entity {
    private final LivingEntity owner;
    private final ItemStack weapon;
    private final double baseDamage = 2.0;

    protected AbstractArrow(Level level, LivingEntity owner, ItemStack weapon) {
        super(EntityType.ARROW, level);
        this.owner = owner;
        this.weapon = weapon == null ? null : weapon.copy();
        setPos(owner.getX(), owner.getEyePosition().y() - 0.1, owner.getZ());
    }

    public ItemStack getWeaponItem() { return weapon; }

    /** Striking an entity: the damage grows with the arrow's speed. */
    public void onHitEntity(EntityHitResult hit) {
        int damage = (int) Math.ceil(getDeltaMovement().length() * baseDamage);
        if (level instanceof ServerLevel server) hit.getEntity().hurtServer(server, damageSources().arrow(this, owner), damage);
        // Discarded even when the hit does no harm; the game's arrow bounces off a target it fails
        // to hurt, and can pierce.
        discard();
    }
}
