package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/**
 * A multiplier on an effect's result, read from the effect context.
 */
public interface EffectScale {
    /**
     * Data names the scale type by its registered id, and that type's codec reads the remaining
     * fields.
     */
    Codec<EffectScale> CODEC = EffectRegistries.SCALE_TYPE_REGISTRY.byNameCodec()
            .dispatch(EffectScale::codec, Function.identity());

    MapCodec<? extends EffectScale> codec();

    /**
     * The result multiplies the effect's value, so 1 leaves it unchanged.
     */
    float value(EffectContext context);
}
