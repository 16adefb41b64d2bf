/*
 * Subscribes on the game event bus and forwards four events to ToolEffects, each time using the
 * main-hand item of the living entity involved. Break speed is replaced by the effect result.
 * Melee damage is adjusted as it comes in and then reported with its final amount after it lands.
 * Drops from a kill by a living entity are handed to the kill-drop effects. meleeAttacker decides
 * which damage counts as melee for both damage handlers.
 */
package com.tallavel.hephaestus_tools.event;

import com.tallavel.hephaestus_tools.effect.HitDetails;
import com.tallavel.hephaestus_tools.effect.ToolEffects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/** Hands the game's mining, melee and kill events to the effects of the tool in the main hand. */
@EventBusSubscriber(modid = "hephaestus_tools")
public final class ToolEvents {
    private ToolEvents() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The position is an Optional that may be empty and is passed on as null. The current new
        // speed is the input, so changes made by earlier listeners carry through.
        event.setNewSpeed(ToolEffects.modifyBreakSpeed(event.getEntity(), event.getEntity().getMainHandItem(),
                event.getState(), event.getPosition().orElse(null), event.getNewSpeed()));
    }

    /** The attacker of a melee hit, or null for any other damage. */
    private static @Nullable LivingEntity meleeAttacker(DamageSource source) {
        // Only the two attack damage types count, and the direct entity must be living. For an
        // arrow the direct entity is the projectile, so ranged hits give null here and skip both
        // damage handlers.
        return (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK))
                && source.getDirectEntity() instanceof LivingEntity attacker ? attacker : null;
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity attacker = meleeAttacker(event.getSource());
        if (attacker != null) {
            event.setAmount(ToolEffects.modifyDamage(attacker, event.getEntity(), attacker.getMainHandItem(), event.getAmount()));
        }
    }

    @SubscribeEvent
    public static void onDamageDealt(LivingDamageEvent.Post event) {
        LivingEntity attacker = meleeAttacker(event.getSource());
        if (attacker != null) {
            // getNewDamage is the amount after the game's reductions, unlike the incoming amount
            // changed above. The other two HitDetails arguments are the same constants for every
            // hit passed from here.
            ToolEffects.afterHit(attacker, event.getEntity(), attacker.getMainHandItem(),
                    new HitDetails(event.getNewDamage(), false, 1.0F));
        }
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // getEntity is the causing entity, not the direct one, so a kill by a projectile still
        // goes to the shooter's main-hand item.
        if (event.getSource().getEntity() instanceof LivingEntity killer) {
            ToolEffects.modifyKillDrops(killer, event.getEntity(), killer.getMainHandItem(), event.getDrops());
        }
    }
}
