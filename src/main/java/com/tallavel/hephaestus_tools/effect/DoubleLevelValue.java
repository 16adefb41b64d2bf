/*
 * Stores one double per level and decodes either a single number or a non-empty list. get clamps
 * the level into the list, so level 0 or below reads the first entry and levels past the end
 * repeat the last.
 */
package com.tallavel.hephaestus_tools.effect;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.util.Mth;

/** Per-level double values. */
public record DoubleLevelValue(List<Double> values) {
    /**
     * A one-element value encodes back to a bare number, so a list [2.0] is written as 2.0.
     */
    public static final Codec<DoubleLevelValue> CODEC = Codec.either(
            Codec.DOUBLE, Codec.DOUBLE.listOf(1, Integer.MAX_VALUE))
            .xmap(
                    either -> either.map(DoubleLevelValue::of, DoubleLevelValue::new),
                    value -> value.values().size() == 1
                            ? Either.left(value.values().getFirst())
                            : Either.right(value.values()));

    public DoubleLevelValue {
        // The copy is immutable and rejects null elements.
        values = List.copyOf(values);
    }

    public static DoubleLevelValue of(double value) {
        return new DoubleLevelValue(List.of(value));
    }

    public double get(int level) {
        // For example, with values [1, 2, 3], level 5 clamps to 3 and reads index 2.
        return this.values.get(Mth.clamp(level, 1, this.values.size()) - 1);
    }
}
