// Stand-in for Minecraft's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * getClickedPos returns the stored position as is, where Minecraft's gives the neighbouring
 * position on the clicked face unless the clicked block can be replaced.
 */
public record BlockPlaceContext(Level level, Player player, ItemStack stack, BlockPos pos) {
    public Level getLevel() { return level; }

    public Player getPlayer() { return player; }

    public ItemStack getItemInHand() { return stack; }

    public BlockPos getClickedPos() { return pos; }
}
