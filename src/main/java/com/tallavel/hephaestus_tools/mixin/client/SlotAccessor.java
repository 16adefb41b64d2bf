package com.tallavel.hephaestus_tools.mixin.client;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Allows to change the x / y of the Slot in the inventory.
 */
@Mixin(Slot.class)
public interface SlotAccessor {
    @Mutable
    @Accessor(value = "x")
    void hephaestusTools$setX(int x);

    @Mutable
    @Accessor(value = "y")
    void hephaestusTools$setY(int y);

}
