// Stand-in for Minecraft's BowItem: draw, then shoot an arrow that remembers the bow.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Drawing starts with no ammunition needed; the game refuses to draw unless the player has
        // arrows or infinite materials.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 72000; }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.BOW; }

    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        return Math.min(1.0F, (f * f + f * 2.0F) / 3.0F);
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int ticksRemaining) {
        float power = getPowerForTime(getUseDuration(stack, user) - ticksRemaining);
        if (power < 0.1F) return false;
        Arrow arrow = new Arrow(level, user, stack);
        arrow.setDeltaMovement(user.getLookAngle().scale(power * 3.0F));
        return level.addFreshEntity(arrow);
    }
}
