/*
 * Declares the block and block entity type registers under the mod's namespace, with one arsenal
 * table entry in each. The mod constructor attaches both registers to the mod bus.
 */
package com.tallavel.hephaestus_tools.registry;

import com.tallavel.hephaestus_tools.tables.block.ArsenalTableBlock;
import com.tallavel.hephaestus_tools.tables.blockentity.ArsenalTableBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The arsenal table's block and block entity type. */
public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "hephaestus_tools");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "hephaestus_tools");

    /**
     * The factory receives the registry key, and the properties must carry that id through setId
     * before the block is built. strength(2.5F) sets both hardness and blast resistance.
     */
    public static final DeferredHolder<Block, ArsenalTableBlock> ARSENAL_TABLE = BLOCKS.register("arsenal_table",
            key -> new ArsenalTableBlock(Block.Properties.of().setId(ResourceKey.create(Registries.BLOCK, key)).strength(2.5F)));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ArsenalTableBlockEntity>> ARSENAL_TABLE_ENTITY =
            BLOCK_ENTITIES.register("arsenal_table", () -> new BlockEntityType<>(ArsenalTableBlockEntity::new, ARSENAL_TABLE.get()));

    private ModBlocks() {}
}
