// Stand-in for Minecraft's BlockEntity: data kept at a block, saved to a tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    protected Level level;
    private boolean removed;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
    }

    public BlockEntityType<?> getType() { return type; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockPos getBlockPos() { return pos; }

    /**
     * The state is read from the level on each call, so it fails before setLevel, where Minecraft
     * keeps the state passed to the constructor.
     */
    public BlockState getBlockState() { return level.getBlockState(pos); }

    public boolean isRemoved() { return removed; }

    public void setRemoved() { removed = true; }

    /**
     * An empty body here; in Minecraft it marks the chunk as needing to be saved.
     */
    public void setChanged() {}

    protected void saveAdditional(CompoundTag tag) {}

    protected void loadAdditional(CompoundTag tag) {}

    public final CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    public final void loadWithComponents(CompoundTag tag) { loadAdditional(tag); }
}
