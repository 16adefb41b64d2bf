/*
 * Multiplies one tool stat by a level-dependent amount while the modifier stats are assembled; how
 * the stat field is scaled is left to StatType.multiply.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.StatType;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;

/** Multiplies a {@link StatType} by a per-level amount. */
public record StatMultiplyEffect(StatType stat, LevelValue amount) implements ToolEffect {

    /**
     * Both stat and amount are required.
     */
    public static final MapCodec<StatMultiplyEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            StatType.CODEC.fieldOf("stat").forGetter(StatMultiplyEffect::stat),
            LevelValue.CODEC.fieldOf("amount").forGetter(StatMultiplyEffect::amount)
    ).apply(instance, StatMultiplyEffect::new));

    /**
     * Wraps a plain float multiplier with LevelValue.of so effects can be built in code without a
     * level table.
     */
    public StatMultiplyEffect(StatType stat, float amount) {
        this(stat, LevelValue.of(amount));
    }

    @Override
    public MapCodec<StatMultiplyEffect> codec() {
        return CODEC;
    }

    @Override
    public void modifyStats(ModifierStatContext stats, int level) {
        // The multiplier is resolved for the modifier's level and then handed to the stat to scale
        // the stats being built.
        stat.multiply(stats, amount.get(level));
    }
}
