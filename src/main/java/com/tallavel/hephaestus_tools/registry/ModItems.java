/*
 * Declares the item register and its two items: a bow with durability and the arsenal table's
 * block item. Each factory receives its registry key and builds its properties from it through
 * props.
 */
package com.tallavel.hephaestus_tools.registry;

import com.tallavel.hephaestus_tools.tools.item.ToolItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's items. Compat items (see NeoVitaeCompat) join {@link #ITEMS} before it is attached to
 * the mod bus.
 */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hephaestus_tools");

    /**
     * durability(384) gives the bow a maximum damage of 384, which also makes it damageable.
     */
    public static final DeferredItem<ToolItems.BowItem> BOW =
            ITEMS.register("bow", key -> new ToolItems.BowItem(props(key).durability(384)));

    public static final DeferredItem<BlockItem> ARSENAL_TABLE =
            ITEMS.register("arsenal_table", key -> new BlockItem(ModBlocks.ARSENAL_TABLE.get(), props(key)));

    private ModItems() {}

    /**
     * Item properties must carry the item's own id before the item is constructed, so each item
     * here builds them from its key.
     */
    private static Item.Properties props(Identifier key) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key));
    }
}
