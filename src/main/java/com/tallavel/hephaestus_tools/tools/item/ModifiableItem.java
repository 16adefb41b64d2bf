package com.tallavel.hephaestus_tools.tools.item;

import com.tallavel.hephaestus_tools.effect.ToolEffects;
import com.tallavel.hephaestus_tools.effect.WearCause;
import com.tallavel.hephaestus_tools.tools.helper.ToolDurability;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The base of built tools. It hands the game's hooks to the tool code: ticks to the tool's effects,
 * hits and mined blocks to its wear, and durability and mining speed from its stats.
 */
public abstract class ModifiableItem extends Item {
    public ModifiableItem(Item.Properties properties) {
        super(properties);
    }

    public abstract Set<ToolCategory> categories();

    /** Attack damage the item adds on top of its stats. */
    public float getAttackDamageBonus() {
        return 0f;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        // A tool with no stored durability keeps its item's own.
        int durability = Math.round(ToolStack.stats(stack).durability());
        return durability > 0 ? durability : super.getMaxDamage(stack);
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return ToolStack.stats(stack).miningSpeed() * ToolStack.efficiency(stack);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        if (entity instanceof LivingEntity holder) {
            ToolEffects.inventoryTick(stack, level, holder, slot);
        }
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        ToolDurability.hurt(stack, 1, attacker.level(), attacker, WearCause.ATTACK);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        ToolDurability.hurt(stack, 1, level, miner, WearCause.BLOCK);
        return true;
    }
}
