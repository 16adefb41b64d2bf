// Stand-in for Minecraft's ClientLevel: the client's view of the server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads blocks straight from the server level, where the game keeps a separate client copy synced
 * over the network.
 */
public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(true);
        this.server = server;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }
}
