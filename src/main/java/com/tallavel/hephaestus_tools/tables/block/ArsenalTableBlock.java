/*
 * One block class serves both halves, told apart by PART, and only MAIN has a block entity.
 * mainPos maps either half to MAIN's position. Breaking, using and opening the menu all go through
 * it, so they reach the single cabinet. Placement checks the east block, and setPlacedBy then
 * fills it with SECOND. The block entity sets OPEN through its viewer count.
 */
package com.tallavel.hephaestus_tools.tables.block;

import com.tallavel.hephaestus_tools.tables.blockentity.ArsenalTableBlockEntity;
import com.tallavel.hephaestus_tools.tables.menu.ForgeStorageMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The two-part arsenal table. Placing it puts the SECOND part east of the MAIN one, breaking either
 * part removes both and drops what the cabinet holds, and using either part opens the MAIN part's
 * material cabinet. OPEN is true while the cabinet has viewers.
 */
public class ArsenalTableBlock extends Block implements EntityBlock {
    public static final EnumProperty<TablePart> PART = EnumProperty.create("part", TablePart.class);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    private static final Component TITLE = Component.translatable("container.hephaestus_tools.forge_storage");

    public ArsenalTableBlock(Properties properties) {
        super(properties);
        // New placements start as MAIN and closed. setPlacedBy derives the SECOND state from this
        // state.
        registerDefaultState(defaultBlockState().setValue(PART, TablePart.MAIN).setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here, otherwise getValue and setValue on them throw.
        builder.add(PART, OPEN);
    }

    private static BlockPos mainPos(BlockState state, BlockPos pos) {
        // SECOND is placed east of MAIN, so its MAIN is one block west. For example, SECOND at
        // x=10 gives MAIN at x=9.
        return state.getValue(PART) == TablePart.MAIN ? pos : pos.west();
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The SECOND part needs a free block beside the MAIN one.
        return context.getLevel().getBlockState(context.getClickedPos().east()).isAir() ? defaultBlockState() : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The given state is the placed MAIN state, so SECOND copies its OPEN value. Flag 3
        // updates neighbours and sends the change to clients.
        level.setBlock(pos.east(), state.setValue(PART, TablePart.SECOND), 3);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos other = state.getValue(PART) == TablePart.MAIN ? pos.east() : pos.west();
        // Contents are dropped at MAIN's position whichever half is broken, and before the partner
        // is removed. When the partner is MAIN, removing it first would remove the block entity
        // that holds them.
        if (level.getBlockEntity(mainPos(state, pos)) instanceof ArsenalTableBlockEntity table) {
            Containers.dropContents(level, mainPos(state, pos), table.getStorage());
        }
        // Checking is(this) keeps a different block that stands where the partner should be from
        // being removed.
        if (level.getBlockState(other).is(this)) {
            level.removeBlock(other, false);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos main = mainPos(state, pos);
        // The menu is opened only on the server. The extra data carries MAIN's position, which the
        // menu type reads on the client to find the same block entity.
        if (!level.isClientSide() && level.getBlockEntity(main) instanceof ArsenalTableBlockEntity table) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ForgeStorageMenu(id, inventory, table), TITLE),
                    data -> data.writeBlockPos(main));
        }
        // SUCCESS is returned on both sides, even when no block entity is found, so the click is
        // consumed either way.
        return InteractionResult.SUCCESS;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // SECOND gets no block entity, so any code that looks for the cabinet must go through
        // mainPos.
        return state.getValue(PART) == TablePart.MAIN ? new ArsenalTableBlockEntity(pos, state) : null;
    }
}
