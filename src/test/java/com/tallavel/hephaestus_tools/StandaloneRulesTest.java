/*
 * Checks two rules that run without a game. The first is how MaterialAnimation is read from JSON,
 * colors pixels by age and position, rejects bad fields and comes back intact from a buffer. The
 * second is how BuiltInTiers maps tier ids to positions in its fixed order and back.
 */
package com.tallavel.hephaestus_tools;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.materials.MaterialAnimation;
import com.tallavel.hephaestus_tools.materials.tier.BuiltInTiers;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.OptionalInt;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** The parts that need no game: material animation and the tier order. */
class StandaloneRulesTest {
    /**
     * Goes through getOrThrow, so a bad document fails the test with an exception; the cases that
     * expect rejection call the codec directly and check isError instead.
     */
    private static MaterialAnimation parse(String json) {
        return MaterialAnimation.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void materialAnimationSweepsAndPulsesByAge() {
        MaterialAnimation sweep = parse("{\"color\": 16711680, \"pause\": 16}");
        // Only color and pause are given, so the type comes out as SWEEP and every other field
        // takes the value shown in the expected record.
        assertEquals(new MaterialAnimation(MaterialAnimation.Type.SWEEP, 0xFF0000, 24, 16, 3F, 1F), sweep);
        int base = 0xFF0000FF;
        // Age 12 is the middle of the packet: its head is on the diagonal pixel 15 of a 16x16 texture.
        assertEquals(0xFFFF0000, sweep.pixel(base, 12, 15, 15, 16, 16));
        // At the same age, pixel (0, 15) lies off the band, so the base comes back unchanged.
        assertEquals(base, sweep.pixel(base, 12, 0, 15, 16, 16));
        assertEquals(base, sweep.pixel(base, 30, 15, 15, 16, 16));
        MaterialAnimation pulse = parse("{\"type\": \"pulse\", \"color\": 16711680}");
        // A pulse ignores position: at age 12 even the corner pixel takes the full color.
        assertEquals(0xFFFF0000, pulse.pixel(base, 12, 0, 0, 16, 16));
        assertEquals(base, pulse.uniform(base, 0));
        assertTrue(MaterialAnimation.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"color\": 1, \"duration\": 0}")).isError());
        assertTrue(MaterialAnimation.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"color\": 1, \"width\": 0.25}")).isError());
        // Writes the pulse into a fresh heap buffer and decodes it from that same buffer.
        ByteBuf buf = Unpooled.buffer();
        MaterialAnimation.STREAM_CODEC.encode(buf, pulse);
        assertEquals(pulse, MaterialAnimation.STREAM_CODEC.decode(buf));
    }

    @Test
    void tiersFollowTheCanonicalOrder() {
        assertEquals(OptionalInt.of(3), BuiltInTiers.position(BuiltInTiers.DIAMOND));
        assertEquals(OptionalInt.of(4), BuiltInTiers.position(BuiltInTiers.GOLD));
        assertEquals(OptionalInt.of(5), BuiltInTiers.position(BuiltInTiers.NETHERITE));
        assertEquals(BuiltInTiers.GOLD, BuiltInTiers.byPosition(4));
        assertEquals(OptionalInt.empty(), BuiltInTiers.position(Identifier.fromNamespaceAndPath("test", "mithril")));
        // Positions outside the order, below or above it, fall back to WOOD instead of failing.
        assertEquals(BuiltInTiers.WOOD, BuiltInTiers.byPosition(-1));
        assertEquals(BuiltInTiers.WOOD, BuiltInTiers.byPosition(8));
    }
}
