package com.tallavel.hephaestus_tools.tools.item;

import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;
import com.tallavel.hephaestus_tools.tools.stat.ToolStats;

import net.minecraft.world.item.ItemStack;

/** The mod's own tool items; they are registered in ModItems. */
public final class ToolItems {
    private ToolItems() {
    }

    /** The mod's bow: its quality multiplies the damage of its arrows. */
    public static class BowItem extends net.minecraft.world.item.BowItem {
        public BowItem(Properties properties) {
            super(properties);
        }

        /** The bow's damage multiplier stat, 1 when it has none. */
        public static float damageMultiplier(ItemStack stack) {
            return ToolStack.getStat(stack, ToolStats.DAMAGE_MULT, 1f);
        }
    }
}
