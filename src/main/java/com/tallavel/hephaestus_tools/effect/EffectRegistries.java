/*
 * Creates three custom registries holding the codecs for effects, scales and conditions, and
 * queues the built-in codecs into them under the hephaestus_tools namespace. EffectScale.CODEC and
 * EffectCondition.CODEC dispatch through these registries, so a type id in data only decodes once
 * a codec is registered under it. register must be given the mod event bus before the registry
 * events fire, or neither the registries nor their entries are created.
 */
package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.MapCodec;
import com.tallavel.hephaestus_tools.effect.conditions.EquippedCondition;
import com.tallavel.hephaestus_tools.effect.conditions.TargetInTagCondition;
import com.tallavel.hephaestus_tools.effect.conditions.TargetWetCondition;
import com.tallavel.hephaestus_tools.effect.scales.ColdScale;
import com.tallavel.hephaestus_tools.effect.scales.DepthScale;
import com.tallavel.hephaestus_tools.effect.scales.DurabilityLeftScale;
import com.tallavel.hephaestus_tools.effect.scales.TargetArmorScale;
import com.tallavel.hephaestus_tools.effect.scales.WearScale;
import com.tallavel.hephaestus_tools.effect.types.BeheadEffect;
import com.tallavel.hephaestus_tools.effect.types.BonusDamageEffect;
import com.tallavel.hephaestus_tools.effect.types.BreakSpeedEffect;
import com.tallavel.hephaestus_tools.effect.types.IndestructibleEffect;
import com.tallavel.hephaestus_tools.effect.types.PullItemsEffect;
import com.tallavel.hephaestus_tools.effect.types.RepairEffect;
import com.tallavel.hephaestus_tools.effect.types.StatAddEffect;
import com.tallavel.hephaestus_tools.effect.types.StatMultiplyEffect;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The effect, scale and condition codec types are owned by {@link DeferredRegister}s,
 * together with the built-in entries registered here.
 */
public final class EffectRegistries {
    /**
     * These keys name the registries themselves, so the registry ids become
     * hephaestus_tools:effect_type, hephaestus_tools:effect_scale and
     * hephaestus_tools:effect_condition.
     */
    public static final ResourceKey<Registry<MapCodec<? extends ToolEffect>>> EFFECT_TYPE_KEY =
            key("effect_type");
    public static final ResourceKey<Registry<MapCodec<? extends EffectScale>>> SCALE_TYPE_KEY =
            key("effect_scale");
    public static final ResourceKey<Registry<MapCodec<? extends EffectCondition>>> CONDITION_TYPE_KEY =
            key("effect_condition");

    /**
     * Each deferred register is bound to one registry key and queues entries under the
     * hephaestus_tools namespace, e.g. stat_add becomes hephaestus_tools:stat_add.
     */
    public static final DeferredRegister<MapCodec<? extends ToolEffect>> EFFECT_TYPES =
            DeferredRegister.create(EFFECT_TYPE_KEY, "hephaestus_tools");
    public static final DeferredRegister<MapCodec<? extends EffectScale>> SCALE_TYPES =
            DeferredRegister.create(SCALE_TYPE_KEY, "hephaestus_tools");
    public static final DeferredRegister<MapCodec<? extends EffectCondition>> CONDITION_TYPES =
            DeferredRegister.create(CONDITION_TYPE_KEY, "hephaestus_tools");

    /**
     * The empty builder callbacks keep the default registry settings. EffectScale and
     * EffectCondition read these fields in their CODEC initializers, so loading either interface
     * initializes this class.
     */
    public static final Registry<MapCodec<? extends ToolEffect>> EFFECT_TYPE_REGISTRY =
            EFFECT_TYPES.makeRegistry(b -> {
            });
    public static final Registry<MapCodec<? extends EffectScale>> SCALE_TYPE_REGISTRY =
            SCALE_TYPES.makeRegistry(b -> {
            });
    public static final Registry<MapCodec<? extends EffectCondition>> CONDITION_TYPE_REGISTRY =
            CONDITION_TYPES.makeRegistry(b -> {
            });

    /**
     * The suppliers defer reading each effect class's CODEC until registration runs, and they
     * return the registered codec afterwards.
     */
    public static final Supplier<MapCodec<StatAddEffect>> STAT_ADD =
            EFFECT_TYPES.register("stat_add", () -> StatAddEffect.CODEC);
    public static final Supplier<MapCodec<StatMultiplyEffect>> STAT_MULTIPLY =
            EFFECT_TYPES.register("stat_multiply", () -> StatMultiplyEffect.CODEC);
    public static final Supplier<MapCodec<BreakSpeedEffect>> BREAK_SPEED =
            EFFECT_TYPES.register("break_speed", () -> BreakSpeedEffect.CODEC);
    public static final Supplier<MapCodec<BonusDamageEffect>> BONUS_DAMAGE =
            EFFECT_TYPES.register("bonus_damage", () -> BonusDamageEffect.CODEC);
    /**
     * The id is repair_over_time, not the class name, and data files must use this id.
     */
    public static final Supplier<MapCodec<RepairEffect>> REPAIR_OVER_TIME =
            EFFECT_TYPES.register("repair_over_time", () -> RepairEffect.CODEC);
    public static final Supplier<MapCodec<PullItemsEffect>> PULL_ITEMS =
            EFFECT_TYPES.register("pull_items", () -> PullItemsEffect.CODEC);
    public static final Supplier<MapCodec<BeheadEffect>> BEHEAD =
            EFFECT_TYPES.register("behead", () -> BeheadEffect.CODEC);
    public static final Supplier<MapCodec<IndestructibleEffect>> INDESTRUCTIBLE =
            EFFECT_TYPES.register("indestructible", () -> IndestructibleEffect.CODEC);
    /**
     * Scale codecs go into the scale registry, so these ids are valid only where EffectScale.CODEC
     * decodes.
     */
    public static final Supplier<MapCodec<DepthScale>> DEPTH =
            SCALE_TYPES.register("depth", () -> DepthScale.CODEC);
    public static final Supplier<MapCodec<WearScale>> WEAR =
            SCALE_TYPES.register("wear", () -> WearScale.CODEC);
    public static final Supplier<MapCodec<DurabilityLeftScale>> DURABILITY_LEFT =
            SCALE_TYPES.register("durability_left", () -> DurabilityLeftScale.CODEC);
    public static final Supplier<MapCodec<ColdScale>> COLD =
            SCALE_TYPES.register("cold", () -> ColdScale.CODEC);
    public static final Supplier<MapCodec<TargetArmorScale>> TARGET_ARMOR =
            SCALE_TYPES.register("target_armor", () -> TargetArmorScale.CODEC);
    /**
     * Condition codecs, resolved by EffectCondition.CODEC from a condition's type id.
     */
    public static final Supplier<MapCodec<TargetInTagCondition>> TARGET_IN_TAG =
            CONDITION_TYPES.register("target_in_tag", () -> TargetInTagCondition.CODEC);
    public static final Supplier<MapCodec<TargetWetCondition>> TARGET_WET =
            CONDITION_TYPES.register("target_wet", () -> TargetWetCondition.CODEC);
    public static final Supplier<MapCodec<EquippedCondition>> EQUIPPED =
            CONDITION_TYPES.register("equipped", () -> EquippedCondition.CODEC);

    /**
     * This is a static holder and is never instantiated.
     */
    private EffectRegistries() {
    }

    /**
     * The three registers are attached in this order, and each one creates its registry and adds
     * its queued entries when the bus fires the registry events.
     */
    public static void register(IEventBus modBus) {
        EFFECT_TYPES.register(modBus);
        SCALE_TYPES.register(modBus);
        CONDITION_TYPES.register(modBus);
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        // Builds a registry key in the hephaestus_tools namespace, e.g. key("effect_scale") gives
        // hephaestus_tools:effect_scale.
        return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("hephaestus_tools", name));
    }
}
