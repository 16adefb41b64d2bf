/*
 * Passes only when the context carries an equipment slot and that slot belongs to the configured
 * slot group, read from the "slot" key. Contexts built without a slot, such as repair or a tool
 * held outside both hands, never satisfy it.
 */
package com.tallavel.hephaestus_tools.effect.conditions;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectCondition;
import com.tallavel.hephaestus_tools.effect.EffectContext;

import net.minecraft.world.entity.EquipmentSlotGroup;

public record EquippedCondition(EquipmentSlotGroup slot) implements EffectCondition {
    public static final MapCodec<EquippedCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            EquipmentSlotGroup.CODEC.fieldOf("slot").forGetter(EquippedCondition::slot)
    ).apply(instance, EquippedCondition::new));

    @Override
    public MapCodec<EquippedCondition> codec() {
        return CODEC;
    }

    @Override
    public boolean test(EffectContext context) {
        // The null check comes first because slot group tests are not given a null slot.
        return context.slot() != null && this.slot.test(context.slot());
    }
}
