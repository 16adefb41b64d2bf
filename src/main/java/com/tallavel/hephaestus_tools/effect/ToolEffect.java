package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Every hook defaults to a no-op or pass-through, so an effect overrides only what it needs.
 */
public interface ToolEffect {
    /**
     * Encoding uses codec() to choose the registry key, so codec() must return the codec
     * registered for this effect's type.
     */
    Codec<ToolEffect> CODEC = EffectRegistries.EFFECT_TYPE_REGISTRY.byNameCodec()
            .dispatch(ToolEffect::codec, Function.identity());

    MapCodec<? extends ToolEffect> codec();

    // Adjusts the tool's stats.
    default void modifyStats(ModifierStatContext stats, int level) {
    }

    // Adjusts block break speed.
    default float modifyBreakSpeed(EffectContext context, float speed, int level) {
        return speed;
    }

    // Handles damage for an attack.
    default float modifyDamage(EffectContext context, float amount, int level) {
        return amount;
    }

    // Handles stuff after you hit the target.
    default void afterHit(EffectContext context, HitDetails hit, int level) {
    }

    // Adjusts the drops of a killed entity.
    default void modifyKillDrops(EffectContext context, LivingEntity victim,
                                 Collection<ItemEntity> drops, int level) {
    }

    // Adjusts the wear the tool takes.
    default int modifyWear(EffectContext context, int amount, WearCause cause, int level) {
        // A negative result is raised to 0 by ToolEffects before the next effect sees it.
        return amount;
    }

    // Fraction of efficiency the tool keeps while broken.
    default float brokenEfficiency(int level) {
        // The default of 0 means no mining while broken. ToolEffects keeps the highest value
        // across effects and caps it at 1.
        return 0f;
    }

    //Scales the durability restored by a repair.
    default int modifyRepair(EffectContext context, int amount, int level) {
        return amount;
    }

    // Opts this effect in to the item use lifecycle.
    default Optional<ItemUse> itemUse(int level) {
        // Returning a value makes this the tool's use effect, but only the first such effect in
        // collect order is used.
        return Optional.empty();
    }

    // Decides whether the item can start being used.
    default boolean canStartUse(EffectContext context, int level) {
        return true;
    }

    // Called each tick while the item is being used.
    default void useTick(EffectContext context, int remaining, int level) {
    }

    //Completes a use.
    default void finishUse(EffectContext context, int level) {
    }

    /**
     * Skipped on broken tools unless ticksWhileBroken returns true.
     */
    default void inventoryTick(EffectContext context, int level) {
    }

    // Wants ticks while broken.
    default boolean ticksWhileBroken() {
        return false;
    }

    //processes the ordinary block drops.
    default void modifyDrops(EffectContext context, List<ItemEntity> drops, int level) {
    }
}
