/*
 * Gives access to a 54-slot material cabinet followed by the player's 27 main and 9 hotbar slots.
 * On the server the cabinet slots wrap the block entity's storage container; on the client they
 * wrap a local 54-slot container. Only the first storedCount() + 1 cabinet slots are active and
 * accept items. After every click and when the menu closes, the block entity compacts its storage,
 * so the open slot sits directly after the stored stacks. Shift-clicks move stacks between the
 * cabinet and the player slots.
 */
package com.tallavel.hephaestus_tools.tables.menu;

import com.tallavel.hephaestus_tools.registry.ModMenus;
import com.tallavel.hephaestus_tools.tables.block.ArsenalTableBlock;
import com.tallavel.hephaestus_tools.tables.blockentity.ArsenalTableBlockEntity;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Arsenal's shared material cabinet. Presented as a 54-capacity view
 * (6 rows) where only {@link #visibleSlots()} slots (stored stacks + 1)
 * accept interaction — so the screen can animate the cabinet open and closed.
 * On the server the menu works directly on the block entity's storage container.
 */
public class ForgeStorageMenu extends AbstractContainerMenu {
    /** Full capacity — six rows. */
    public static final int SIZE = 54;
    /**
     * Shared by the slot grid here and the row maths in visibleRows().
     */
    public static final int COLUMNS = 9;

    /**
     * The block entity's own container on the server, or a local SimpleContainer on the client.
     */
    private final Container storage;
    private final @Nullable ArsenalTableBlockEntity blockEntity;

    public ForgeStorageMenu(int id, Inventory inv, @Nullable ArsenalTableBlockEntity blockEntity) {
        // The real storage is used only when a block entity exists and the level is server-side.
        // In every other case an empty 54-slot container is created.
        this(id, inv, blockEntity,
                blockEntity != null && !inv.player.level().isClientSide()
                        ? blockEntity.getStorage()
                        : new SimpleContainer(SIZE));
    }

    private ForgeStorageMenu(int id, Inventory inv, @Nullable ArsenalTableBlockEntity blockEntity,
                             Container storage) {
        super(ModMenus.FORGE_STORAGE.get(), id);
        this.storage = storage;
        this.blockEntity = blockEntity;
        // Paired with stopOpen in removed(), so the container sees each viewer open and close.
        storage.startOpen(inv.player);

        // Cabinet slots: only the first visibleSlots() of them are active and accept items.
        for (int i = 0; i < SIZE; i++) {
            final int index = i;
            // Positions are laid out in nine columns of 18 pixels. For example, i = 10 gives
            // column 1, row 1, which is x 26, y 36.
            addSlot(new Slot(storage, i, 8 + (i % COLUMNS) * 18, 18 + (i / COLUMNS) * 18) {
                @Override
                public boolean isActive() {
                    // Checked on every call, so the active range grows and shrinks as items are
                    // stored or taken.
                    return index < visibleSlots();
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return index < visibleSlots() && ArsenalTableBlockEntity.isStorable(stack);
                }
            });
        }
        // Player inventory: three rows of nine plus the hotbar, below the pages.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 are the main rows. Row 2, column 8 maps to 35, and
                // indices 0 to 8 are left for the hotbar.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, 198));
        }
    }

    public @Nullable ArsenalTableBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * Counts non-empty slots anywhere in the cabinet, not only a leading run, so it equals the
     * prefix length only after compaction.
     */
    public int storedCount() {
        int count = 0;
        for (int i = 0; i < SIZE; i++) {
            if (!storage.getItem(i).isEmpty()) {
                ++count;
            }
        }
        return count;
    }

    public int visibleSlots() {
        // One slot past the stored stacks, capped at capacity. For example, 0 stored gives 1 slot
        // and 53 stored gives 54, while 54 stored gives min(54, 55) = 54.
        return Math.min(SIZE, storedCount() + 1);
    }

    public int visibleRows() {
        // Rounds up to whole rows. For example, 10 visible slots gives (10 + 8) / 9 = 2.
        return Math.max(1, (visibleSlots() + COLUMNS - 1) / COLUMNS);
    }

    /** Keeps contents packed to the front, so the first empty slot always follows the stored stacks. */
    private void compact() {
        // The identity check holds only for the server-side menu, so the client never compacts its
        // local copy.
        if (blockEntity != null && storage == blockEntity.getStorage()) {
            blockEntity.compactStorage();
        }
    }

    @Override
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        super.clicked(slotIndex, button, input, player);
        // Compacting after the vanilla click handling means removing a middle stack shifts the
        // later ones forward.
        compact();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Cabinet slots go to the player slots, filled from the end because the last argument is
        // true.
        if (index < SIZE) {
            if (!moveItemStackTo(stack, SIZE, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player stacks must be storable. moveIntoStorage skips the slots' mayPlace check, so
            // the check has to happen here.
            if (!ArsenalTableBlockEntity.isStorable(stack)) {
                return ItemStack.EMPTY;
            }
            if (!moveIntoStorage(stack)) {
                return ItemStack.EMPTY;
            }
        }
        // Returning the copy tells the caller something moved, while returning EMPTY ends the
        // shift-click.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    // Inserts directly into the storage container, bypassing the slots' visibility
    // gate: stack into matching occupied slots first, then fill the first empty slots.
    private boolean moveIntoStorage(ItemStack stack) {
        boolean moved = false;
        for (int i = 0; i < SIZE && !stack.isEmpty(); ++i) {
            ItemStack existing = this.storage.getItem(i);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) {
                continue;
            }
            // Free space is the smaller of the container and item limits minus the current count.
            // For example, 40 of a 64-limit item leaves room for 24.
            int room = Math.min(this.storage.getMaxStackSize(existing), existing.getMaxStackSize()) - existing.getCount();
            if (room > 0) {
                int add = Math.min(room, stack.getCount());
                existing.grow(add);
                stack.shrink(add);
                this.storage.setChanged();
                moved = true;
            }
        }
        // Each pass puts at most one full stack into the lowest empty slot. The loop stops when
        // the stack is used up or no slot is free.
        while (!stack.isEmpty()) {
            int free = -1;
            for (int i = 0; i < SIZE; ++i) {
                if (this.storage.getItem(i).isEmpty()) {
                    free = i;
                    break;
                }
            }
            if (free < 0) {
                break;
            }
            int add = Math.min(stack.getCount(), Math.min(this.storage.getMaxStackSize(stack), stack.getMaxStackSize()));
            this.storage.setItem(free, stack.split(add));
            moved = true;
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        if (this.blockEntity == null) {
            // A menu without a block entity never closes on its own.
            return true; // No backing block entity to validate against.
        }
        if (this.blockEntity.isRemoved() || this.blockEntity.getLevel() == null) {
            return false;
        }
        BlockState state = this.blockEntity.getLevel().getBlockState(this.blockEntity.getBlockPos());
        // The block must still be an Arsenal table with its OPEN property true.
        return state.getBlock() instanceof ArsenalTableBlock
                && state.getValue(ArsenalTableBlock.OPEN)
                && this.storage.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Compaction runs after the close, so the contents are left packed.
        this.storage.stopOpen(player);
        compact();
    }
}
