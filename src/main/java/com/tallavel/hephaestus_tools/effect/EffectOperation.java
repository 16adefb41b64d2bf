package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** How an effect combines into a stat. */
public enum EffectOperation implements StringRepresentable {
    /**
     * The serialized names "add" and "multiply" appear in data files, so renaming them breaks
     * existing json.
     */
    ADD("add"),
    MULTIPLY("multiply");

    public static final Codec<EffectOperation> CODEC = StringRepresentable.fromEnum(EffectOperation::values);

    private final String name;

    EffectOperation(String name) {
        this.name = name;
    }

    /** Return {@code base} combined with {@code value} under this operation. */
    public float apply(float base, float value) {
        // MULTIPLY treats value as a fraction on top of 1: base 4 with 0.5 gives 6, and with -1
        // gives 0.
        return this == MULTIPLY ? base * (1 + value) : base + value;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
