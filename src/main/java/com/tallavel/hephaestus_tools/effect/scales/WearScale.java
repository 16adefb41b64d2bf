package com.tallavel.hephaestus_tools.effect.scales;

import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.EffectScale;

/** The tool's wear as a fraction, so an effect grows as the tool wears. */
public record WearScale() implements EffectScale {

    public static final WearScale INSTANCE = new WearScale();

    public static final MapCodec<WearScale> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<WearScale> codec() {
        return CODEC;
    }

    @Override
    public float value(EffectContext context) {
        // Returns wear unchanged: 0 on a fresh tool, rising as the tool wears down.
        return context.wear();
    }
}
