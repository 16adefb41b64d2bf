package com.tallavel.hephaestus_tools.tools.nbt;

import com.tallavel.hephaestus_tools.effect.ToolEffects;
import com.tallavel.hephaestus_tools.materials.MaterialId;
import com.tallavel.hephaestus_tools.tools.item.ModifiableItem;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;
import com.tallavel.hephaestus_tools.tools.stat.ToolStats;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/** Reads a built tool from its stack: construction data, base stats and their effects. */
public final class ToolStack {
    /** The custom data entry holding the tool's base stats, by {@link ToolStats} key. */
    public static final String STATS_KEY = "hephaestus_tools_stats";

    private ToolStack() {
    }

    /** The materials by part slot, or null when the stack holds no construction data. */
    public static @Nullable List<MaterialId> getMaterials(ItemStack stack) {
        ToolConstructionData data = ToolConstructionData.read(stack);
        return data == null ? null : data.materials();
    }

    public static List<ToolConstructionData.ModifierEntry> getModifiers(ItemStack stack) {
        ToolConstructionData data = ToolConstructionData.read(stack);
        return data == null ? List.of() : data.modifiers();
    }

    public static boolean isInitialized(ItemStack stack) {
        return ToolConstructionData.read(stack) != null;
    }

    /** A tool at full wear is broken: it stays, but does nothing until repaired. */
    public static boolean isBroken(ItemStack stack) {
        return stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage();
    }

    public static boolean isUsable(ItemStack stack) {
        return isInitialized(stack) && !isBroken(stack);
    }

    /** One base stat stored on the tool. */
    public static float getStat(ItemStack stack, String key, float fallback) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .getCompoundOrEmpty(STATS_KEY).getFloatOr(key, fallback);
    }

    /** The stored base stats run through the tool's stat effects. */
    public static ModifierStatContext stats(ItemStack stack) {
        ModifierStatContext stats = new ModifierStatContext(getStat(stack, ToolStats.DURABILITY, 0f),
                getStat(stack, ToolStats.MINING_SPEED, 1f), getStat(stack, ToolStats.ATTACK_DAMAGE, 0f),
                getStat(stack, ToolStats.ATTACK_SPEED, 1f));
        ToolEffects.modifyStats(stack.getItem(), getMaterials(stack), stats);
        return stats;
    }

    public static float getAttackDamage(ItemStack stack) {
        float bonus = stack.getItem() instanceof ModifiableItem item ? item.getAttackDamageBonus() : 0f;
        return stats(stack).attackDamage() + bonus;
    }

    public static float getAttackSpeed(ItemStack stack) {
        return stats(stack).attackSpeed;
    }

    /** 1, or while broken the fraction of efficiency the tool's effects keep. */
    public static float efficiency(ItemStack stack) {
        return isBroken(stack) ? ToolEffects.brokenEfficiency(stack) : 1f;
    }
}
