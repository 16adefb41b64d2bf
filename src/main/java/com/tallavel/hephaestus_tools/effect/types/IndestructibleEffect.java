/*
 * Makes the tool indestructible by setting a flag on its modifier stats, with no configurable
 * fields.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;

/** Marks the tool as indestructible. */
public record IndestructibleEffect() implements ToolEffect {

    /**
     * Shared instance with no state; the unit codec decodes every occurrence to it.
     */
    public static final IndestructibleEffect INSTANCE = new IndestructibleEffect();

    public static final MapCodec<IndestructibleEffect> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<IndestructibleEffect> codec() {
        return CODEC;
    }

    @Override
    public void modifyStats(ModifierStatContext stats, int level) {
        // The level is ignored, and setting the flag again changes nothing, so several copies act
        // the same as one.
        stats.indestructible = true;
    }
}
