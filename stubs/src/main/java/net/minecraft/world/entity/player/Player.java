// Stand-in for Minecraft's Player: inventory, cooldowns, attacking, mining speed and inventory ticks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public AbstractContainerMenu containerMenu;
    /** Stand-in for the messages shown above the hotbar. */
    public final List<Component> overlayMessages = new ArrayList<>();
    public boolean creative;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return creative; }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    @Override
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemInHand(hand, stack);
    }

    /** A melee hit with the main hand. */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // Damage is only the attack-damage attribute's default, since this stub has no modifiers,
        // so there is no weapon bonus, critical hit, cooldown scaling or sweep.
        if (target instanceof LivingEntity living && level instanceof ServerLevel server
                && living.hurtServer(server, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)))
            weapon.getItem().hurtEnemy(weapon, living, this);
    }

    /** How fast the main hand breaks a block, after NeoForge's BreakSpeed event. */
    public float getDestroySpeed(BlockState state, BlockPos pos) {
        // The game also applies efficiency, haste and the underwater and airborne penalties before
        // posting the event; this stub posts the item's bare speed.
        return NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, getMainHandItem().getDestroySpeed(state), pos)).getNewSpeed();
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) { return OptionalInt.empty(); }

    /** One game tick: the held use, cooldowns and the inventory's item ticks. */
    public void tick() {
        updateUsingItem();
        cooldowns.tick();
        for (int i = 0; i < inventory.getContainerSize(); i++)
            inventory.getItem(i).inventoryTick(level, this, i == inventory.getSelectedSlot() ? EquipmentSlot.MAINHAND : null);
        getOffhandItem().inventoryTick(level, this, EquipmentSlot.OFFHAND);
    }
}
