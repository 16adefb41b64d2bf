/*
 * Carries what an effect hook may inspect: the world, the holder, the tool stack and, depending on
 * the situation, a target, a block state and position, and an equipment slot. The factories fill
 * in only the fields that situation has and leave the rest null.
 */
package com.tallavel.hephaestus_tools.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public record EffectContext(
        Level level,
        LivingEntity holder,
        ItemStack tool,
        @Nullable LivingEntity target,
        @Nullable BlockState state,
        @Nullable BlockPos pos,
        @Nullable EquipmentSlot slot
) {
    public static EffectContext holding(LivingEntity holder, ItemStack tool, @Nullable EquipmentSlot slot) {
        return new EffectContext(holder.level(), holder, tool, null, null, null, slot);
    }

    /**
     * Mining and attacking always record the main hand as the slot, whatever hand actually holds
     * the tool.
     */
    public static EffectContext mining(LivingEntity holder, ItemStack tool, BlockState state, @Nullable BlockPos pos) {
        return new EffectContext(holder.level(), holder, tool, null, state, pos, EquipmentSlot.MAINHAND);
    }

    public static EffectContext attacking(LivingEntity holder, ItemStack tool, LivingEntity target) {
        return new EffectContext(holder.level(), holder, tool, target, null, null, EquipmentSlot.MAINHAND);
    }

    /** The tool's wear, from 0 (pristine) up to 1 (broken). */
    public float wear() {
        int max = this.tool.getMaxDamage();
        // A tool with no max damage, 0 or less, reports 0 wear instead of dividing by zero;
        // otherwise 25 damage of 100 gives 0.25.
        return max <= 0 ? 0 : this.tool.getDamageValue() / (float) max;
    }
}
