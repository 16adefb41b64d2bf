// Stand-in for Minecraft's TerrainParticle: a fragment that looks like a block state.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends Particle {
    /** The block state whose texture the particle shows. */
    public BlockState sprite;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state, BlockPos pos) {
        super(level, x, y, z, xd, yd, zd);
        sprite = state;
    }

    public TerrainParticle updateSprite(BlockState state, BlockPos pos) {
        sprite = state;
        return this;
    }
}
