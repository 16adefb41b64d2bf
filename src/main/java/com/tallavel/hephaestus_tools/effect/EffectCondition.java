/*
 * Conditions are polymorphic: CODEC reads a type id from the condition type registry and decodes
 * the rest with the MapCodec registered under that id, and test decides for a given context.
 */
package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** Whether an effect applies to the current context. */
public interface EffectCondition {
    Codec<EffectCondition> CODEC = EffectRegistries.CONDITION_TYPE_REGISTRY.byNameCodec()
            .dispatch(EffectCondition::codec, Function.identity());

    MapCodec<? extends EffectCondition> codec();

    boolean test(EffectContext context);
}
