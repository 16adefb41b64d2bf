package com.tallavel.hephaestus_tools.table;

import net.minecraft.world.item.ItemStack;

/** A tool's mastery tier, 0 to 3, from its experience. */
public final class MasteryLevel {
    /** The experience each tier needs. */
    private static final int[] THRESHOLDS = {50, 200, 500};

    private MasteryLevel() {
    }

    public static int tier(ItemStack stack) {
        int xp = ToolXp.xp(stack);
        int tier = 0;
        while (tier < THRESHOLDS.length && xp >= THRESHOLDS[tier]) {
            tier++;
        }
        return tier;
    }
}
