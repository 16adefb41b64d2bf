/*
 * Adds a level-dependent amount to one tool stat while the modifier stats are assembled; which
 * stat field changes and how is left to StatType.add.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.StatType;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;

/** Adds a per-level amount to a {@link StatType}. */
public record StatAddEffect(StatType stat, LevelValue amount) implements ToolEffect {

    /**
     * Both stat and amount are required.
     */
    public static final MapCodec<StatAddEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            StatType.CODEC.fieldOf("stat").forGetter(StatAddEffect::stat),
            LevelValue.CODEC.fieldOf("amount").forGetter(StatAddEffect::amount)
    ).apply(instance, StatAddEffect::new));

    /**
     * Wraps a plain float with LevelValue.of so effects can be built in code without a level
     * table.
     */
    public StatAddEffect(StatType stat, float amount) {
        this(stat, LevelValue.of(amount));
    }

    @Override
    public MapCodec<StatAddEffect> codec() {
        return CODEC;
    }

    @Override
    public void modifyStats(ModifierStatContext stats, int level) {
        // The amount is resolved for the modifier's level and then handed to the stat to add onto
        // the stats being built.
        stat.add(stats, amount.get(level));
    }
}
