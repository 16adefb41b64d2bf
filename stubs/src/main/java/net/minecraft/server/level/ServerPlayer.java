// Stand-in for Minecraft's ServerPlayer: menus shown on its client, mining and item use.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.Direction;

public class ServerPlayer extends Player {
    /** Stand-in record of the payloads this player's client decoded and handled. */
    public final List<CustomPacketPayload> received = new ArrayList<>();
    public Minecraft client;
    private int menuId;

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        closeContainer();
        // Ids only count up, and a null menu goes unchecked; Minecraft cycles ids from 1 to 100
        // and returns an empty result for a null menu.
        AbstractContainerMenu menu = provider.createMenu(++menuId, getInventory(), this);
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        client.openMenu(menu, buf, provider.getDisplayName());
        return OptionalInt.of(menuId);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        // Minecraft reverts to the inventory menu instead, so its containerMenu is never null.
        containerMenu = null;
        client.closeMenu();
    }

    /** A click the client sends for the open menu. */
    public void clickMenu(int slot, int button, ContainerInput input) {
        containerMenu.clicked(slot, button, input, this);
        client.syncMenu(containerMenu);
    }

    /** Right-click on a block: the held item places, or the block is used. */
    public InteractionResult useOn(BlockPos pos) {
        ItemStack held = getMainHandItem();
        // Placing comes before the block's own use here; Minecraft tries the block first unless
        // the player sneaks.
        if (held.getItem() instanceof net.minecraft.world.item.BlockItem item)
            return item.place(new net.minecraft.world.item.context.BlockPlaceContext(level, this, held, pos));
        return level.getBlockState(pos).useWithoutItem(level, this, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
    }

    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        return getCooldowns().isOnCooldown(stack) ? InteractionResult.PASS : stack.getItem().use(level, this, hand);
    }

    /** Breaks a block as the game mode does: the block's hook, removal, then the tool's. */
    public void destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        state.getBlock().playerWillDestroy(level, pos, state, this);
        level.removeBlock(pos, false);
        ItemStack tool = getMainHandItem();
        tool.getItem().mineBlock(tool, level, state, pos, this);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        else if (containerMenu != null) client.syncMenu(containerMenu);
    }
}
