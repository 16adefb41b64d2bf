// Stand-in for Minecraft's FriendlyByteBuf: a Netty buffer with Minecraft's helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    /**
     * Writes three ints, where the game packs the position into one long.
     */
    public void writeBlockPos(BlockPos pos) {
        writeInt(pos.getX());
        writeInt(pos.getY());
        writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }

    public void writeVarInt(int value) { ByteBufCodecs.writeVarInt(this, value); }

    public int readVarInt() { return ByteBufCodecs.readVarInt(this); }
}
