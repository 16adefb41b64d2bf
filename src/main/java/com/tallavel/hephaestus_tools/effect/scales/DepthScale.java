/*
 * Measures how many blocks the holder stands below a Y level, clamped at zero, for use as a scale
 * value.
 */
package com.tallavel.hephaestus_tools.effect.scales;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.EffectScale;

/** {@code max(0, below - holderY)}; {@code below} defaults to 0. */
public record DepthScale(int below) implements EffectScale {

    /**
     * "below" may be omitted, in which case 0 is used.
     */
    public static final MapCodec<DepthScale> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.optionalFieldOf("below", 0).forGetter(DepthScale::below)
    ).apply(instance, DepthScale::new));

    @Override
    public MapCodec<DepthScale> codec() {
        return CODEC;
    }

    @Override
    public float value(EffectContext context) {
        // The math is done on ints and then widened to float: with below 0, standing at Y -20
        // gives 20 and standing at Y 64 gives 0.
        return Math.max(0, below - context.holder().blockPosition().getY());
    }
}
