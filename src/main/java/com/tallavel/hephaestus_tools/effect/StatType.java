/*
 * Names the four tool stats that effects can change, serialized by the lowercase names given to
 * each constant. Its add and multiply methods send each stat to the matching mutator on a
 * ModifierStatContext.
 */
package com.tallavel.hephaestus_tools.effect;

import com.mojang.serialization.Codec;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;

import net.minecraft.util.StringRepresentable;

public enum StatType implements StringRepresentable {
    DURABILITY("durability"),
    MINING_SPEED("mining_speed"),
    ATTACK_DAMAGE("attack_damage"),
    ATTACK_SPEED("attack_speed");

    public static final Codec<StatType> CODEC = StringRepresentable.fromEnum(StatType::values);

    private final String name;

    StatType(String name) {
        this.name = name;
    }

    /**
     * Adds a flat amount to this stat on the context.
     */
    public void add(ModifierStatContext stats, float value) {
        // This is a switch statement, not an expression, so a new constant without a case here is
        // silently ignored. The same holds for multiply.
        switch (this) {
            case DURABILITY -> stats.addDurability(value);
            case MINING_SPEED -> stats.addMiningSpeed(value);
            case ATTACK_DAMAGE -> stats.addAttackDamage(value);
            case ATTACK_SPEED -> stats.attackSpeed += value;
        }
    }

    /**
     * Applies a multiplier to this stat on the context.
     */
    public void multiply(ModifierStatContext stats, float value) {
        switch (this) {
            case DURABILITY -> stats.multiplyDurability(value);
            case MINING_SPEED -> stats.multiplyMiningSpeed(value);
            case ATTACK_DAMAGE -> stats.multiplyAttackDamage(value);
            // Attack speed is written directly and the value is treated as a fractional bonus, so
            // 0.25 multiplies the speed by 1.25, and 0 leaves it unchanged.
            case ATTACK_SPEED -> stats.attackSpeed *= (1f + value);
        }
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
