package com.tallavel.hephaestus_tools.tools.helper;

import com.tallavel.hephaestus_tools.effect.ToolEffects;
import com.tallavel.hephaestus_tools.effect.WearCause;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Wear on built tools. */
public final class ToolDurability {
    private ToolDurability() {
    }

    /**
     * Wears the tool by the amount its effects make of it. An indestructible tool takes none, and
     * damage stops at the durability: the tool is then broken, not destroyed.
     */
    public static void hurt(ItemStack stack, int amount, Level level, LivingEntity holder, WearCause cause) {
        if (level.isClientSide() || !stack.isDamageableItem() || ToolStack.stats(stack).indestructible) {
            return;
        }
        int wear = ToolEffects.modifyWear(holder, stack, amount, cause);
        stack.setDamageValue(Math.min(stack.getMaxDamage(), stack.getDamageValue() + wear));
    }
}
