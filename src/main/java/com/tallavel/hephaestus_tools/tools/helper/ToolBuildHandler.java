package com.tallavel.hephaestus_tools.tools.helper;

import com.tallavel.hephaestus_tools.compat.neovitae.NeoVitaeCompat;
import com.tallavel.hephaestus_tools.tools.part.ToolPartItem;

import java.util.List;

import net.minecraft.world.item.Item;

/** The part layouts of the tools. */
public final class ToolBuildHandler {
    private ToolBuildHandler() {
    }

    /** The part items that build a tool, in slot order (empty for a tool without a layout). */
    public static List<Item> getToolParts(Item tool) {
        return NeoVitaeCompat.tools().contains(tool) ? NeoVitaeCompat.parts() : List.of();
    }

    /** The role of slot i: its part's role where the layout names a part, else the slot index. */
    public static int partRole(List<Item> parts, int slot) {
        return slot < parts.size() && parts.get(slot) instanceof ToolPartItem part ? part.role() : slot;
    }
}
