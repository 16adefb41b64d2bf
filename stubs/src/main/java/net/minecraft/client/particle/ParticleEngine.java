// Stand-in for Minecraft's ParticleEngine: keeps the particles added, asking a block's NeoForge
// client extension first for its destroy and hit effects.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public class ParticleEngine {
    private final ClientLevel level;
    public final List<Particle> particles = new ArrayList<>();

    public ParticleEngine(ClientLevel level) { this.level = level; }

    public void add(Particle particle) { particles.add(particle); }

    /**
     * Adds one particle at the block's centre, where the game spawns a grid of them across the
     * block's shape.
     */
    public void destroy(BlockPos pos, BlockState state) {
        if (!IClientBlockExtensions.of(state).addDestroyEffects(state, level, pos, this))
            add(new TerrainParticle(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0, 0, 0, state, pos));
    }

    public void addBlockHitEffects(BlockPos pos, BlockHitResult target) {
        BlockState state = level.getBlockState(pos);
        if (!IClientBlockExtensions.of(state).addHitEffects(state, level, target, this))
            add(new TerrainParticle(level, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 0, 0, 0, state, pos).setPower(0.2F).scale(0.6F));
    }
}
