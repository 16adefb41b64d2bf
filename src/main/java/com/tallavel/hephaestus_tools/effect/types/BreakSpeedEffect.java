/*
 * Changes block break speed through a configurable operation whose operand is a ScaledAmount
 * computed from the context and the modifier level. When a condition is present and fails, the
 * speed is left as it was. The operation defaults to ADD when omitted.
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

/** Applies an operation with a scaled amount to the block break speed, gated by an optional condition. */
public record BreakSpeedEffect(EffectOperation operation, ScaledAmount amount, Optional<EffectCondition> condition)
        implements ToolEffect {

    /**
     * The amount's fields are read from the same object as operation and condition, and condition
     * may be left out.
     */
    public static final MapCodec<BreakSpeedEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            EffectOperation.CODEC.optionalFieldOf("operation", EffectOperation.ADD).forGetter(BreakSpeedEffect::operation),
            ScaledAmount.MAP_CODEC.forGetter(BreakSpeedEffect::amount),
            EffectCondition.CODEC.optionalFieldOf("condition").forGetter(BreakSpeedEffect::condition)
    ).apply(instance, BreakSpeedEffect::new));

    /**
     * Builds an effect with no condition, so it affects every break speed query.
     */
    public BreakSpeedEffect(EffectOperation operation, ScaledAmount amount) {
        this(operation, amount, Optional.empty());
    }

    @Override
    public MapCodec<BreakSpeedEffect> codec() {
        return CODEC;
    }

    @Override
    public float modifyBreakSpeed(EffectContext context, float speed, int level) {
        // When the condition fails, the incoming speed is returned as is and the amount is never
        // computed.
        if (condition.isPresent() && !condition.get().test(context)) {
            return speed;
        }

        // The operation combines the current speed with the scaled amount, and its result becomes
        // the new break speed.
        return operation.apply(speed, amount.compute(context, level));
    }
}
