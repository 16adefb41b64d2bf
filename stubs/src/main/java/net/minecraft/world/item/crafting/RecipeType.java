// Stand-in for Minecraft's RecipeType.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public interface RecipeType<T> {
    static <T> RecipeType<T> simple(Identifier id) {
        return new RecipeType<>() {
            @Override
            public String toString() { return id.toString(); }
        };
    }
}
