// Stand-in for Minecraft's BlockBehaviour: the block hooks a BlockState forwards to.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    public static class Properties {
        public static Properties of() { return new Properties(); }

        /**
         * setId and strength return the properties unchanged; in Minecraft they store the id and
         * the hardness.
         */
        public Properties setId(ResourceKey<Block> id) { return this; }

        public Properties strength(float strength) { return this; }
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected VoxelShape getShape(BlockState state, Level level, BlockPos pos) { return Shapes.block(); }
}
