/*
 * A stateless condition with no fields. Its unit codec reads and writes nothing and always decodes
 * to the shared INSTANCE.
 */
package com.tallavel.hephaestus_tools.effect.conditions;

import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.effect.EffectCondition;
import com.tallavel.hephaestus_tools.effect.EffectContext;

//True when the target is in water or rain.
public record TargetWetCondition() implements EffectCondition {
    public static final TargetWetCondition INSTANCE = new TargetWetCondition();
    public static final MapCodec<TargetWetCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<TargetWetCondition> codec() {
        return CODEC;
    }

    @Override
    public boolean test(EffectContext context) {
        // A context with no target, such as a mining or holding context, yields false.
        return context.target() != null && context.target().isInWaterOrRain();
    }
}
