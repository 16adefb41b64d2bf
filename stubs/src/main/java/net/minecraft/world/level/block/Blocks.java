// Stand-in for Minecraft's Blocks used here.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    /**
     * Both are plain blocks with default properties here, while Minecraft's air is an AirBlock.
     */
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");

    private Blocks() {}

    private static Block register(String name) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), new Block(Block.Properties.of()));
    }
}
