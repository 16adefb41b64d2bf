// Stand-in for Minecraft's ByteBufCodecs: var ints, strings, lists, maps and codec-backed values.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);
    /**
     * Has no length cap, where the game's version rejects strings over 32767 characters.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, s) -> { byte[] bytes = s.getBytes(StandardCharsets.UTF_8); writeVarInt(buf, bytes.length); buf.writeBytes(bytes); },
            buf -> buf.readCharSequence(readVarInt(buf), StandardCharsets.UTF_8).toString());

    private ByteBufCodecs() {}

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of(
                (buf, list) -> { writeVarInt(buf, list.size()); list.forEach(v -> element.encode(buf, v)); },
                buf -> {
                    int size = readVarInt(buf);
                    List<V> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) list.add(element.decode(buf));
                    return list;
                });
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return StreamCodec.of(
                (buf, map) -> { writeVarInt(buf, map.size()); map.forEach((k, v) -> { keys.encode(buf, k); values.encode(buf, v); }); },
                buf -> {
                    int size = readVarInt(buf);
                    M map = factory.apply(size);
                    for (int i = 0; i < size; i++) map.put(keys.decode(buf), values.decode(buf));
                    return map;
                });
    }

    /** The game writes these as NBT; the stand-in sends the codec's JSON text. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        StreamCodec<ByteBuf, T> json = STRING_UTF8.map(
                text -> codec.parse(JsonOps.INSTANCE, JsonParser.parseString(text)).getOrThrow(IllegalStateException::new),
                value -> codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow(IllegalStateException::new).toString());
        return StreamCodec.of(json::encode, json::decode);
    }
}
