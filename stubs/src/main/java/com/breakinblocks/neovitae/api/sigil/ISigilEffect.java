// Stand-in for NeoVitae's ISigilEffect, written from this mod's calls.
package com.breakinblocks.neovitae.api.sigil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Every hook defaults to doing nothing; the three use hooks return false unless overridden.
 */
public interface ISigilEffect {
    default boolean useOnEntity(ServerLevel level, Player player, ItemStack stack, Entity target) { return false; }

    default boolean useOnBlock(ServerLevel level, Player player, ItemStack stack, BlockPos pos, Direction face, Vec3 hit) { return false; }

    default boolean useOnAir(ServerLevel level, Player player, ItemStack stack) { return false; }

    default void activeTick(ServerLevel level, Player player, ItemStack stack, int slot, boolean selected) {}
}
