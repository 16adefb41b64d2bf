// Stand-in for NeoVitae's NVAttributes, written from this mod's calls.
package com.breakinblocks.neovitae.common.attribute;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class NVAttributes {
    public static final Holder<Attribute> SIGIL_COST_REDUCTION = Holder.direct(new Attribute("sigil_cost_reduction", 0.0));

    private NVAttributes() {}
}
