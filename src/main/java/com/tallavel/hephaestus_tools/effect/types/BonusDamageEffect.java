/*
 * Changes attack damage through a configurable operation whose operand is a ScaledAmount computed
 * from the context and the modifier level. When a condition is present and fails on the context,
 * the damage passes through unchanged. The codec defaults the operation to ADD.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectCondition;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.EffectOperation;
import com.tallavel.hephaestus_tools.effect.ScaledAmount;
import com.tallavel.hephaestus_tools.effect.ToolEffect;

import java.util.Optional;

/** Applies an operation with a scaled amount to the damage, gated by an optional condition. */
public record BonusDamageEffect(EffectOperation operation, ScaledAmount amount, Optional<EffectCondition> condition) implements ToolEffect {

    /**
     * ScaledAmount.MAP_CODEC puts its fields at the same level as operation and condition, not
     * under a nested key.
     */
    public static final MapCodec<BonusDamageEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            EffectOperation.CODEC.optionalFieldOf("operation", EffectOperation.ADD).forGetter(BonusDamageEffect::operation),
            ScaledAmount.MAP_CODEC.forGetter(BonusDamageEffect::amount),
            EffectCondition.CODEC.optionalFieldOf("condition").forGetter(BonusDamageEffect::condition)
    ).apply(instance, BonusDamageEffect::new));

    /**
     * Builds an effect with no condition, so it applies on every hit.
     */
    public BonusDamageEffect(EffectOperation operation, ScaledAmount amount) {
        this(operation, amount, Optional.empty());
    }

    /**
     * The condition is wrapped with Optional.of, so passing null throws.
     */
    public BonusDamageEffect(EffectOperation operation, ScaledAmount amount, EffectCondition condition) {
        this(operation, amount, Optional.of(condition));
    }

    @Override
    public MapCodec<BonusDamageEffect> codec() {
        return CODEC;
    }

    @Override
    public float modifyDamage(EffectContext context, float damage, int level) {
        // A missing condition counts as passing; a failing one returns the incoming damage without
        // computing the amount.
        if (condition.isPresent() && !condition.get().test(context)) {
            return damage;
        }

        // The current damage and the computed amount are both handed to the operation, and its
        // result becomes the new damage.
        return operation.apply(damage, amount.compute(context, level));
    }
}
