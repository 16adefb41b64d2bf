package com.tallavel.hephaestus_tools.event;

import com.tallavel.hephaestus_tools.tools.item.ToolItems;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The bow's quality multiplies the damage of its arrows.
 * <p>
 * The weapon is read from the arrow itself ({@link AbstractArrow#getWeaponItem()}), not from the
 * attacking entity, so that it applies <em>only</em> to the shots of this kind of bow.
 */
@EventBusSubscriber(modid = "hephaestus_tools")
public final class BowEvents {

    private BowEvents() {
    }

    @SubscribeEvent
    public static void onArrowHit(LivingIncomingDamageEvent event) {
        // Only damage whose direct source is an arrow is scaled, so a melee hit with the bow
        // itself passes through unchanged.
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) return;
        ItemStack weapon = arrow.getWeaponItem();
        // Arrows with no recorded weapon, or shot from any other item, keep their normal damage.
        if (weapon == null || !(weapon.getItem() instanceof ToolItems.BowItem)) return;

        event.setAmount(event.getAmount() * ToolItems.BowItem.damageMultiplier(weapon));
    }
}
