package com.tallavel.hephaestus_tools.tools.modifier;

/**
 * Represents the effect of a modifier that changes tool stats.
 * See {@link ModifierStatContext}.
 */
@FunctionalInterface
public interface ModifierEffect
{
    /**
     * Returns nothing, so any stat change must be written through ctx.
     */
    void apply(ModifierStatContext ctx, int level);
}
