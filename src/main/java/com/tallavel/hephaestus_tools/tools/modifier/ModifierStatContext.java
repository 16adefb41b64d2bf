package com.tallavel.hephaestus_tools.tools.modifier;

/**
 * The stats of a tool being built, handed to each effect in turn. A multiply takes a bonus
 * fraction (0.25 gives x1.25) and applies at once, so the order of adds and multiplies matters.
 */
public final class ModifierStatContext {
    private float durability;
    private float miningSpeed;
    private float attackDamage;
    /** Attack speed has no helper; effects edit it directly. */
    public float attackSpeed;
    public boolean indestructible;

    public ModifierStatContext(float durability, float miningSpeed, float attackDamage, float attackSpeed) {
        this.durability = durability;
        this.miningSpeed = miningSpeed;
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    public float durability() {
        return durability;
    }

    public float miningSpeed() {
        return miningSpeed;
    }

    public float attackDamage() {
        return attackDamage;
    }

    public void addDurability(float value) {
        durability += value;
    }

    public void addMiningSpeed(float value) {
        miningSpeed += value;
    }

    public void addAttackDamage(float value) {
        attackDamage += value;
    }

    public void multiplyDurability(float bonus) {
        durability *= 1f + bonus;
    }

    public void multiplyMiningSpeed(float bonus) {
        miningSpeed *= 1f + bonus;
    }

    public void multiplyAttackDamage(float bonus) {
        attackDamage *= 1f + bonus;
    }
}
