package com.tallavel.hephaestus_tools.effect;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.util.Mth;

/**
 * A float by modifier level. The list is indexed by level: a bare float is a flat value, a list gives a
 * value per level and repeats its last entry past the end.
 */
public record LevelValue(List<Float> values) {
    /**
     * A bare float decodes as one flat value and lists need at least one entry. A one-entry list
     * writes back as a bare float.
     */
    public static final Codec<LevelValue> CODEC = Codec.either(
                    Codec.FLOAT, Codec.FLOAT.listOf(1, Integer.MAX_VALUE))
            .xmap(
                    either -> either.map(LevelValue::of, LevelValue::new),
                    value -> value.values().size() == 1
                            ? Either.left(value.values().getFirst())
                            : Either.right(value.values()));

    public LevelValue {
        values = List.copyOf(values);
    }

    public static LevelValue of(float value) {
        return new LevelValue(List.of(value));
    }

    public float get(int level) {
        // Level 0 or below reads the first entry and levels past the end read the last: [1, 2] at
        // level 4 gives 2.
        return this.values.get(Mth.clamp(level, 1, this.values.size()) - 1);
    }
}
