package com.tallavel.hephaestus_tools.table;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** The experience a tool has gathered, kept in its custom data. */
public final class ToolXp {
    private static final String KEY = "hephaestus_tools_xp";

    private ToolXp() {
    }

    public static int xp(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr(KEY, 0);
    }

    /** Adds experience; the player is told when the tool reaches a new mastery tier. */
    public static void addXp(ItemStack stack, ServerPlayer player, int xp) {
        int before = MasteryLevel.tier(stack);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putInt(KEY, tag.getIntOr(KEY, 0) + xp);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        int after = MasteryLevel.tier(stack);
        if (after > before) {
            player.sendOverlayMessage(Component.translatable("message.hephaestus_tools.mastery.tier", after));
        }
    }
}
