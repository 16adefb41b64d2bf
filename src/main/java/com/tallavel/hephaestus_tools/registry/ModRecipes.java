/*
 * Registers one recipe type, casting_table, in the mod's namespace. The mod constructor attaches
 * the register to the mod bus.
 */
package com.tallavel.hephaestus_tools.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "hephaestus_tools");

    /**
     * RecipeType::simple receives the registry id and creates a plain type whose string form is
     * that id.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<?>> CASTING_TABLE_TYPE =
            RECIPE_TYPES.register("casting_table", RecipeType::simple);

    private ModRecipes() {}
}
