// Stand-in for Minecraft's BuiltInRegistries, with the vanilla entries the mod and its tests use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")), null);
    /**
     * Six registries are created here, where the game's holds many more.
     */
    public static final Registry<Block> BLOCK = add(Registries.BLOCK, Identifier.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = add(Registries.ITEM, Identifier.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("pig"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(Registries.RECIPE_TYPE, null);

    static {
        // The vanilla entries register themselves as their classes initialize.
        try {
            // Loads only these three classes; the game fills every registry during its bootstrap
            // and then freezes them.
            for (Class<?> type : new Class<?>[]{Blocks.class, Items.class, EntityType.class})
                Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private BuiltInRegistries() {}

    public static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        return REGISTRY.register(key.identifier(), new Registry<>(key, defaultId));
    }
}
