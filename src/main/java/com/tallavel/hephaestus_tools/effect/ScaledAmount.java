/*
 * Computes an effect's numeric strength for a given level, optionally multiplied by a
 * context-dependent scale and then capped by a per-level maximum. The codec requires "amount" and
 * treats "scale" and "max" as optional keys. The factory methods cover the no-scale, scaled, and
 * scaled-and-capped cases.
 */
package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public record ScaledAmount(LevelValue amount, Optional<EffectScale> scale, Optional<LevelValue> max) {
    public static final MapCodec<ScaledAmount> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LevelValue.CODEC.fieldOf("amount").forGetter(ScaledAmount::amount),
            EffectScale.CODEC.optionalFieldOf("scale").forGetter(ScaledAmount::scale),
            LevelValue.CODEC.optionalFieldOf("max").forGetter(ScaledAmount::max)
    ).apply(instance, ScaledAmount::new));

    public static ScaledAmount of(float amount) {
        return new ScaledAmount(LevelValue.of(amount), Optional.empty(), Optional.empty());
    }

    public static ScaledAmount scaled(float amount, EffectScale scale) {
        return new ScaledAmount(LevelValue.of(amount), Optional.of(scale), Optional.empty());
    }

    public static ScaledAmount scaled(float amount, EffectScale scale, float max) {
        return new ScaledAmount(LevelValue.of(amount), Optional.of(scale), Optional.of(LevelValue.of(max)));
    }

    public float compute(EffectContext context, int level) {
        // base amount for this level, scaled by the context and capped.
        float value = this.amount.get(level);
        if (this.scale.isPresent()) {
            value *= this.scale.get().value(context);
        }
        // The cap is applied after scaling, so the scale can never push the result past max. For
        // example, an amount of 4 at this level, a scale of 2 and a max of 5 give 8, which is
        // capped to 5. There is no lower bound.
        if (this.max.isPresent()) {
            value = Math.min(value, this.max.get().get(level));
        }
        return value;
    }
}
