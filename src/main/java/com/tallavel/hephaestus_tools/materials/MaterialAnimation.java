package com.tallavel.hephaestus_tools.materials;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;

/**
 * An animated light over a material's texture.
 * <ul>
 *     <li><b>SWEEP</b> a packet of light that runs along the
 *         diagonal at regular intervals.</li>
 *     <li><b>PULSE</b> the whole shape brightening and darkening
 *         uniformly.</li>
 * </ul>
 * Both blend towards {@code color} with at most {@code strength}.
 */
public record MaterialAnimation(Type type, int color, int duration, int pause,
                                float width, float strength) {

    /**
     * The serialized names "sweep" and "pulse" are what datapack files write.
     */
    public enum Type implements StringRepresentable {
        SWEEP("sweep"),
        PULSE("pulse");

        public static final Codec<Type> CODEC = StringRepresentable.fromEnum(Type::values);

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * Duration is at least 1, so the cycle in progress() is never zero. Width is at least 0.5, so
     * pixel() never divides by zero. A pause of 0 repeats the packet with no gap.
     */
    public static final Codec<MaterialAnimation> CODEC = RecordCodecBuilder.create(i -> i.group(
            Type.CODEC.optionalFieldOf("type", Type.SWEEP).forGetter(MaterialAnimation::type),
            Codec.INT.fieldOf("color").forGetter(MaterialAnimation::color),
            Codec.intRange(1, 72000).optionalFieldOf("duration", 24).forGetter(MaterialAnimation::duration),
            Codec.intRange(0, 72000).optionalFieldOf("pause", 0).forGetter(MaterialAnimation::pause),
            Codec.floatRange(0.5F, 64.0F).optionalFieldOf("width", 3.0F).forGetter(MaterialAnimation::width),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("strength", 1.0F).forGetter(MaterialAnimation::strength)
    ).apply(i, MaterialAnimation::new));

    /**
     * The type is sent as its ordinal, so reordering or inserting constants changes the wire
     * format on both sides. Reads must keep the write order.
     */
    public static final StreamCodec<ByteBuf, MaterialAnimation> STREAM_CODEC = StreamCodec.of(
            (buf, a) -> {
                buf.writeByte(a.type.ordinal());
                buf.writeInt(a.color);
                ByteBufCodecs.VAR_INT.encode(buf, a.duration);
                ByteBufCodecs.VAR_INT.encode(buf, a.pause);
                buf.writeFloat(a.width);
                buf.writeFloat(a.strength);
            },
            buf -> new MaterialAnimation(Type.values()[buf.readByte()], buf.readInt(),
                    ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                    buf.readFloat(), buf.readFloat())
    );

    /**
     * The advancement of the animation in the cycle (duration +
     * pause): {@code -1} between one packet and the next.
     */
    private float progress(float ageInTicks) {
        // Example: duration 24 and pause 16 make a 40 tick cycle. Age 50 gives t 10 and progress
        // about 0.42. Age 30 falls in the pause and gives -1.
        float t = ageInTicks % (duration + pause);
        return t < duration ? t / duration : -1F;
    }

    /**
     * The color of a pixel under the animation — or the base one if it
     * is at rest: the packet runs from the bottom-left to the top-right
     * corner.
     *
     * @param base the color of the pixel in the absence of the animation
     * @param x    the column of the pixel in the texture
     * @param y    the row of the pixel in the texture
     * @param w    the width of the texture
     * @param h    the height of the texture
     */
    public int pixel(int base, float ageInTicks, int x, int y, int w, int h) {
        // A pulse ignores the pixel's position, so x, y, w and h go unused.
        if (type == Type.PULSE) return uniform(base, ageInTicks);

        float p = progress(ageInTicks);
        if (p < 0F) return base;

        // 0 lower-left corner, w+h-2 the higher right one
        float span = w + h - 2;
        // Rows count from the top, so h - 1 - y flips them. On 16x16, (0,15) gives 0 and (15,0)
        // gives 30.
        float d = x + (h - 1 - y);
        // The head runs from -width to span + width, so the packet enters and leaves fully outside
        // the texture. Width 3 and span 30 give -3, 15 and 33 at p 0, 0.5 and 1.
        float head = -width + p * (span + 2F * width);
        // This is 1 at the head and falls linearly to 0 at a distance of width.
        float envelope = Mth.clamp(1F - Math.abs(d - head) / width, 0F, 1F);
        // Smoothstep softens the edges while keeping 0, 0.5 and 1 unchanged.
        envelope = envelope * envelope * (3F - 2F * envelope);
        return mix(base, envelope * strength);
    }

    /**
     * The brightening and darkening over the whole shape: 0 at
     * the ends of the cycle, peak in the middle of the packet.
     */
    public int uniform(int base, float ageInTicks) {
        float p = progress(ageInTicks);
        if (p < 0F) return base;
        // sin(p·π) is 0 at both ends and 1 at p 0.5. A sweep calling this gets 60% of strength.
        return mix(base, Mth.sin(p * Mth.PI) * strength * (type == Type.PULSE ? 1F : 0.6F));
    }

    private int mix(int base, float t) {
        // A zero weight returns base untouched, alpha included.
        if (t <= 0F) return base;
        // Alpha always comes from base; only RGB blends toward color, and color's own alpha is
        // ignored.
        int a = base & 0xFF000000;
        int r = Math.round(Mth.lerp(t, (base >> 16) & 0xFF, (color >> 16) & 0xFF));
        int g = Math.round(Mth.lerp(t, (base >> 8) & 0xFF, (color >> 8) & 0xFF));
        int b = Math.round(Mth.lerp(t, base & 0xFF, color & 0xFF));
        return a | (r << 16) | (g << 8) | b;
    }
}
