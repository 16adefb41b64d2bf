/*
 * Scales an effect by how much durability the tool has left, computed as the complement of the
 * context's wear.
 */
package com.tallavel.hephaestus_tools.effect.scales;

import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.EffectScale;

/** The tool's remaining durability as a fraction ({@code 1 - wear}). */
public record DurabilityLeftScale() implements EffectScale {

    /**
     * Shared instance with no state; the unit codec reads no fields and always decodes to it.
     */
    public static final DurabilityLeftScale INSTANCE = new DurabilityLeftScale();

    public static final MapCodec<DurabilityLeftScale> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<DurabilityLeftScale> codec() {
        return CODEC;
    }

    @Override
    public float value(EffectContext context) {
        // A wear of 0.25 gives 0.75, and a wear of 0 gives 1.
        return 1.0F - context.wear();
    }
}
