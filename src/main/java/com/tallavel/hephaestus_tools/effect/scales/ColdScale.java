/*
 * Turns how far the biome's base temperature at the holder's block falls below a configured
 * threshold into a scale value that never drops under zero, and serializes that threshold through
 * CODEC.
 */
package com.tallavel.hephaestus_tools.effect.scales;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.EffectScale;

/** {@code max(0, below - baseTemperature)} of the biome at the holder's position. */
public record ColdScale(float below) implements EffectScale {

    /**
     * The "below" field is required, so decoding fails when it is missing.
     */
    public static final MapCodec<ColdScale> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("below").forGetter(ColdScale::below)
    ).apply(instance, ColdScale::new));

    @Override
    public MapCodec<ColdScale> codec() {
        return CODEC;
    }

    @Override
    public float value(EffectContext context) {
        // Only the biome's base temperature is read, taken from the biome at the holder's block
        // position in the context's level.
        float temperature = context.level().getBiome(context.holder().blockPosition()).value().getBaseTemperature();

        // With below 0.15, a base temperature of -0.5 gives 0.65 and one of 0.8 gives 0, so warmer
        // biomes never produce a negative value.
        return Math.max(0.0F, below - temperature);
    }
}
