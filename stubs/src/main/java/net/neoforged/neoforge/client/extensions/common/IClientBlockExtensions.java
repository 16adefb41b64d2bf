// Stand-in for NeoForge's IClientBlockExtensions: a block's own particle effects.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;

public interface IClientBlockExtensions {
    IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {};

    static IClientBlockExtensions of(BlockState state) { return RegisterClientExtensionsEvent.blockExtensions(state.getBlock()); }

    /** True when the block drew its own destroy particles. */
    default boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) { return false; }

    /** True when the block drew its own hit particles. */
    default boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) { return false; }
}
