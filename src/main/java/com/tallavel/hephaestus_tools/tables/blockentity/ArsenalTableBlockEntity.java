/*
 * Block entity of the MAIN half, holding the cabinet container. Each change to the container marks
 * the entity changed, so it is saved. Opening and closing keep a viewer count that sets the
 * block's OPEN property. Only the container's contents are written and read. isStorable and
 * compactStorage are helpers for code that fills or tidies the cabinet.
 */
package com.tallavel.hephaestus_tools.tables.blockentity;

import com.tallavel.hephaestus_tools.registry.ModBlocks;
import com.tallavel.hephaestus_tools.tables.block.ArsenalTableBlock;
import com.tallavel.hephaestus_tools.tables.menu.ForgeStorageMenu;
import com.tallavel.hephaestus_tools.tools.item.ModifiableItem;
import com.tallavel.hephaestus_tools.tools.item.ToolItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The MAIN part of the arsenal table: it holds and saves the 54-slot material cabinet. */
public class ArsenalTableBlockEntity extends BlockEntity {
    /**
     * Not saved, so it starts at 0 after loading, with OPEN left as stored in the block state.
     */
    private int viewers;

    /**
     * Sized by ForgeStorageMenu.SIZE, so the container and the menu agree on the slot count.
     */
    private final SimpleContainer storage = new SimpleContainer(ForgeStorageMenu.SIZE) {
        @Override
        public void setChanged() {
            // Forwarding to the block entity marks it changed, so the new contents are saved with
            // the chunk.
            ArsenalTableBlockEntity.this.setChanged();
        }

        // The block's OPEN property follows whether anyone has the cabinet open.
        @Override
        public void startOpen(Player player) {
            // Post-increment: only the first viewer, taking the count from 0 to 1, sets OPEN.
            if (viewers++ == 0) {
                setOpen(true);
            }
        }

        @Override
        public void stopOpen(Player player) {
            // The viewers > 0 guard keeps an extra stopOpen from driving the count negative, and
            // only the last viewer to close clears OPEN.
            if (viewers > 0 && --viewers == 0) {
                setOpen(false);
            }
        }

        @Override
        public boolean stillValid(Player player) {
            // 64.0 is 8 squared, so the player must be within 8 blocks of the block's centre.
            return !isRemoved() && player.distanceToSqr(getBlockPos().getX() + 0.5, getBlockPos().getY() + 0.5,
                    getBlockPos().getZ() + 0.5) <= 64.0;
        }
    };

    public ArsenalTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ARSENAL_TABLE_ENTITY.get(), pos, state);
    }

    public Container getStorage() {
        return storage;
    }

    /** The cabinet holds materials and parts, never tools. */
    public static boolean isStorable(ItemStack stack) {
        // Empty stacks are also rejected.
        return !stack.isEmpty() && !(stack.getItem() instanceof ModifiableItem) && !(stack.getItem() instanceof ToolItems.BowItem);
    }

    /** Packs the stored stacks to the front, keeping their order. */
    public void compactStorage() {
        List<ItemStack> stored = new ArrayList<>();
        // Collects the same stack instances in slot order, without copies.
        for (int i = 0; i < storage.getContainerSize(); i++) {
            if (!storage.getItem(i).isEmpty()) {
                stored.add(storage.getItem(i));
            }
        }
        for (int i = 0; i < storage.getContainerSize(); i++) {
            ItemStack wanted = i < stored.size() ? stored.get(i) : ItemStack.EMPTY;
            // Compares by identity, so a slot that already holds its wanted stack is not set
            // again. For example, [A, empty, B] becomes [A, B, empty]: slot 0 is left alone, slot
            // 1 is set to B and slot 2 is set to empty.
            if (storage.getItem(i) != wanted) {
                storage.setItem(i, wanted);
            }
        }
    }

    private void setOpen(boolean open) {
        // level is null before the entity is in a world. The block check skips the update when the
        // table has been replaced.
        BlockState state = level == null ? null : level.getBlockState(getBlockPos());
        if (state != null && state.getBlock() instanceof ArsenalTableBlock) {
            // Only this MAIN block's OPEN changes, and the SECOND half keeps its own value. Flag 3
            // sends the change to clients.
            level.setBlock(getBlockPos(), state.setValue(ArsenalTableBlock.OPEN, open), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        // Writes only the cabinet's contents. The viewer count and OPEN are not part of the saved
        // data.
        ContainerHelper.saveAllItems(tag, storage);
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        ContainerHelper.loadAllItems(tag, storage);
    }
}
