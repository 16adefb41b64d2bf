// Stand-in for Minecraft's Items: the vanilla items the mod and its tests name.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", Item::new);
    public static final Item STICK = register("stick", Item::new);
    public static final Item IRON_INGOT = register("iron_ingot", Item::new);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", Item::new);
    public static final Item ENDER_PEARL = register("ender_pearl", p -> new Item(p.stacksTo(16)));
    public static final Item ARROW = register("arrow", Item::new);
    public static final Item BOW = register("bow", p -> new BowItem(p.durability(384)));
    public static final Item PLAYER_HEAD = register("player_head", Item::new);
    public static final Item ZOMBIE_HEAD = register("zombie_head", Item::new);
    public static final Item SKELETON_SKULL = register("skeleton_skull", Item::new);
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", Item::new);
    public static final Item CREEPER_HEAD = register("creeper_head", Item::new);
    public static final Item PIGLIN_HEAD = register("piglin_head", Item::new);
    public static final Item DRAGON_HEAD = register("dragon_head", Item::new);

    private Items() {}

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.ITEM.register(id, factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
