/*
 * Scales an effect by the armor points of the context's target.
 */
package com.tallavel.hephaestus_tools.effect.scales;

import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.EffectScale;

/** The target's armor points, or 0 without a target. */
public record TargetArmorScale() implements EffectScale {

    /**
     * Shared instance with no state, returned by the unit codec, which needs no fields.
     */
    public static final TargetArmorScale INSTANCE = new TargetArmorScale();

    public static final MapCodec<TargetArmorScale> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<TargetArmorScale> codec() {
        return CODEC;
    }

    @Override
    public float value(EffectContext context) {
        // With no target the value is 0, and a target with 10 armor points gives 10.
        return context.target() == null ? 0.0F : context.target().getArmorValue();
    }
}
