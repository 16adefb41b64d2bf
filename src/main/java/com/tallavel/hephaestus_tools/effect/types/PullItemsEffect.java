/*
 * Once every interval ticks, and only on the server and when the optional condition passes, pushes
 * each live item entity near the holder toward them. The push is a fixed-length vector added to
 * the item's current motion, with radius and strength taken from level-dependent values.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.DoubleLevelValue;
import com.tallavel.hephaestus_tools.effect.EffectCondition;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.ToolEffect;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

/** Nudges nearby item entities toward the holder every {@code interval} ticks on the server. */
public record PullItemsEffect(int interval, DoubleLevelValue radius, DoubleLevelValue strength, Optional<EffectCondition> condition)
        implements ToolEffect {

    /**
     * The codec rejects an interval below 1, which keeps the modulo in inventoryTick from dividing
     * by zero; radius and strength are required.
     */
    public static final MapCodec<PullItemsEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("interval").forGetter(PullItemsEffect::interval),
            DoubleLevelValue.CODEC.fieldOf("radius").forGetter(PullItemsEffect::radius),
            DoubleLevelValue.CODEC.fieldOf("strength").forGetter(PullItemsEffect::strength),
            EffectCondition.CODEC.optionalFieldOf("condition").forGetter(PullItemsEffect::condition)
    ).apply(instance, PullItemsEffect::new));

    @Override
    public MapCodec<PullItemsEffect> codec() {
        return CODEC;
    }

    @Override
    public void inventoryTick(EffectContext context, int level) {
        var world = context.level();
        // This runs only on the server, and only on game times that are multiples of interval:
        // with interval 20 it fires at times 0, 20, 40 and so on.
        if (world.isClientSide() || world.getGameTime() % interval != 0) {
            return;
        }

        // The condition is tested after the timing check, so it is evaluated only on ticks that
        // fire.
        if (condition.isPresent() && !condition.get().test(context)) {
            return;
        }

        LivingEntity holder = context.holder();
        double pullStrength = strength.get(level);
        // The search area is the holder's bounding box grown by radius on every side, so it is a
        // box rather than a sphere; radius and strength are resolved once per firing.
        for (ItemEntity item : world.getEntitiesOfClass(ItemEntity.class, holder.getBoundingBox().inflate(radius.get(level)))) {
            // Items still under pickup delay, such as freshly dropped ones, and entities that are
            // no longer alive are skipped.
            if (item.hasPickUpDelay() || !item.isAlive()) {
                continue;
            }

            // Points from the item to a spot half a block above the holder's feet; normalizing
            // gives every item the same push of pullStrength, whatever its distance.
            Vec3 pull = holder.position().add(0, 0.5, 0).subtract(item.position()).normalize().scale(pullStrength);
            // The push is added to the existing motion instead of replacing it, so repeated
            // firings build up speed.
            item.setDeltaMovement(item.getDeltaMovement().add(pull));
        }
    }
}
