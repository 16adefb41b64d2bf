// Stand-in for Minecraft's EquipmentSlotGroup.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.Set;
import net.minecraft.util.StringRepresentable;

/**
 * The game's enum also has a group for each armor slot, plus body and saddle groups; this stub has
 * only these five.
 */
public enum EquipmentSlotGroup implements StringRepresentable {
    ANY("any", Set.of(EquipmentSlot.values())),
    MAINHAND("mainhand", Set.of(EquipmentSlot.MAINHAND)),
    OFFHAND("offhand", Set.of(EquipmentSlot.OFFHAND)),
    HAND("hand", Set.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)),
    ARMOR("armor", Set.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD));

    public static final Codec<EquipmentSlotGroup> CODEC = StringRepresentable.fromEnum(EquipmentSlotGroup::values);

    private final String name;
    private final Set<EquipmentSlot> slots;

    EquipmentSlotGroup(String name, Set<EquipmentSlot> slots) {
        this.name = name;
        this.slots = slots;
    }

    public boolean test(EquipmentSlot slot) { return slots.contains(slot); }

    @Override
    public String getSerializedName() { return name; }
}
