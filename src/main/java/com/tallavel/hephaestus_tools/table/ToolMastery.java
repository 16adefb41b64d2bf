package com.tallavel.hephaestus_tools.table;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** The mastery path chosen for a tool, kept in its custom data. */
public final class ToolMastery {
    public static final String KEY = "hephaestus_tools_mastery";

    private ToolMastery() {
    }

    /** The chosen path, or "" when none is chosen. */
    public static String selected(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getStringOr(KEY, "");
    }
}
