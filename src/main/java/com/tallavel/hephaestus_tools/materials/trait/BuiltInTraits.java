/*
 * Builds the table of traits that ship with the mod, keyed by ids in the hephaestus_tools
 * namespace. definitions() fills an insertion-ordered map through add(), which wraps each path's
 * effects in a TraitDefinition with max level 1. The beheading trait gets its drop table from
 * beheadingHeads(), which maps vanilla mob ids to vanilla head item ids.
 */
package com.tallavel.hephaestus_tools.materials.trait;

import com.tallavel.hephaestus_tools.effect.DoubleLevelValue;
import com.tallavel.hephaestus_tools.effect.EffectOperation;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ScaledAmount;
import com.tallavel.hephaestus_tools.effect.StatType;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.EquipmentSlotGroup;

/** The traits this mod ships, registered under the {@code hephaestus_tools} namespace. */
public final class BuiltInTraits {

    /**
     * Static-only holder, so it is never instantiated.
     */
    private BuiltInTraits() {}

    /**
     * Builds a new mutable map on every call, so a caller may change it without touching later
     * results. Entries iterate in the order of the add calls below.
     */
    public static Map<Identifier, TraitDefinition> definitions() {
        Map<Identifier, TraitDefinition> out = new LinkedHashMap<>();

        // Plain stat traits.
        add(out, "lightweight",
            new StatMultiplyEffect(StatType.MINING_SPEED, 0.05f),
            new StatAddEffect(StatType.ATTACK_SPEED, 0.5f));
        // Two effects on one trait: add() passes both through varargs, so the definition's effect
        // list keeps this order.
        add(out, "featherweight",
            new StatMultiplyEffect(StatType.MINING_SPEED, 0.07f),
            new StatAddEffect(StatType.ATTACK_SPEED, 0.3f));
        add(out, "solid", new StatMultiplyEffect(StatType.DURABILITY, 0.25f));
        add(out, "dense", new StatMultiplyEffect(StatType.DURABILITY, 0.4f));
        // A negative add lowers the stat: attack speed goes down by 0.4 while attack damage is
        // scaled up.
        add(out, "heavy",
            new StatMultiplyEffect(StatType.ATTACK_DAMAGE, 0.2f),
            new StatAddEffect(StatType.ATTACK_SPEED, -0.4f));

        // Situational traits: bonuses scaled by or conditioned on the situation.
        add(out, "dwarven", new BreakSpeedEffect(EffectOperation.MULTIPLY,
            ScaledAmount.scaled(0.004f, new DepthScale(0), 0.5f)));
        add(out, "stonebound", new BreakSpeedEffect(EffectOperation.MULTIPLY,
            ScaledAmount.scaled(0.5f, WearScale.INSTANCE)));
        add(out, "maintained", new BreakSpeedEffect(EffectOperation.MULTIPLY,
            ScaledAmount.scaled(0.25f, DurabilityLeftScale.INSTANCE)));
        add(out, "smite", new BonusDamageEffect(EffectOperation.ADD,
            ScaledAmount.of(2.5f), new TargetInTagCondition(EntityTypeTags.SENSITIVE_TO_SMITE)));
        add(out, "jagged", new BonusDamageEffect(EffectOperation.ADD,
            ScaledAmount.scaled(3.0f, WearScale.INSTANCE)));
        add(out, "pierce", new BonusDamageEffect(EffectOperation.ADD,
            ScaledAmount.scaled(0.2f, TargetArmorScale.INSTANCE, 4.0f)));

        // Self repair and item pulling.
        add(out, "cultivated", new RepairEffect(40, LevelValue.of(1.0f), true));
        // The equipped condition goes in an Optional because this constructor takes the condition
        // as optional, unlike BonusDamageEffect's plain condition argument.
        add(out, "magnetic", new PullItemsEffect(5, DoubleLevelValue.of(5.0), DoubleLevelValue.of(0.12),
            Optional.of(new EquippedCondition(EquipmentSlotGroup.HAND))));

        // Niche traits.
        add(out, "shock", new BonusDamageEffect(EffectOperation.ADD,
            ScaledAmount.of(2.5f), TargetWetCondition.INSTANCE));
        // Each of the two effects gets its own ColdScale instance with the same factor.
        add(out, "temperate",
            new BreakSpeedEffect(EffectOperation.ADD,
                ScaledAmount.scaled(4.0f, new ColdScale(0.75f))),
            new BonusDamageEffect(EffectOperation.ADD,
                ScaledAmount.scaled(1.5f, new ColdScale(0.75f))));

        // Shares one IndestructibleEffect instance rather than building a new effect.
        add(out, "unbreakable", IndestructibleEffect.INSTANCE);
        // The head table is rebuilt by beheadingHeads() each time definitions() runs.
        add(out, "beheading", new BeheadEffect(LevelValue.of(0.25f), beheadingHeads(), true));

        return out;
    }

    /** The heads beheading drops, by the mob it dropped from. */
    private static Map<Identifier, Identifier> beheadingHeads() {
        // Keyed by mob id with the head item id as the value. A later put for the same mob would
        // replace the earlier one.
        Map<Identifier, Identifier> heads = new LinkedHashMap<>();
        // Four zombie variants all drop the same zombie_head item.
        for (String mob : List.of("zombie", "husk", "drowned", "zombie_villager"))
            heads.put(Identifier.withDefaultNamespace(mob), Identifier.withDefaultNamespace("zombie_head"));
        for (String mob : List.of("skeleton", "stray", "bogged", "parched"))
            heads.put(Identifier.withDefaultNamespace(mob), Identifier.withDefaultNamespace("skeleton_skull"));
        heads.put(Identifier.withDefaultNamespace("wither_skeleton"),
            Identifier.withDefaultNamespace("wither_skeleton_skull"));
        heads.put(Identifier.withDefaultNamespace("creeper"), Identifier.withDefaultNamespace("creeper_head"));
        heads.put(Identifier.withDefaultNamespace("piglin"), Identifier.withDefaultNamespace("piglin_head"));
        // The brute has no head of its own here, so it reuses piglin_head.
        heads.put(Identifier.withDefaultNamespace("piglin_brute"), Identifier.withDefaultNamespace("piglin_head"));
        heads.put(Identifier.withDefaultNamespace("ender_dragon"), Identifier.withDefaultNamespace("dragon_head"));
        return heads;
    }

    /**
     * Every trait registered here gets max level 1. ToolTraits caps summed levels at the
     * definition's maxLevel, so two sources of "solid" on one tool still give level 1.
     */
    private static void add(Map<Identifier, TraitDefinition> out, String path, ToolEffect... effects) {
        // Uses put, so registering a path twice keeps only the later effects. For example, "dense"
        // becomes hephaestus_tools:dense with a one-element effect list.
        out.put(Identifier.fromNamespaceAndPath("hephaestus_tools", path),
            new TraitDefinition(1, List.of(effects)));
    }
}
