// Stand-in for Minecraft's Item, with NeoForge's stack-aware hooks.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        id = properties.id;
        maxDamage = properties.maxDamage;
        maxStackSize = maxDamage > 0 ? 1 : properties.maxStackSize;
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private int maxDamage;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties stacksTo(int size) { maxStackSize = size; return this; }

        public Properties durability(int damage) { maxDamage = damage; return this; }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public String getDescriptionId() { return id.identifier().toLanguageKey("item"); }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public int getMaxDamage(ItemStack stack) { return maxDamage; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }

    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }

    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int ticksRemaining) {}

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int ticksRemaining) { return false; }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    /**
     * Always false here, and the item never wears down; the game damages a tool by its tool
     * component's per-block cost.
     */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { return false; }

    /**
     * Always 1 here; the game asks the item's tool component, so tools mine faster on matching
     * blocks.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}

    @Override
    public String toString() { return id == null ? super.toString() : id.identifier().toString(); }
}
