/*
 * Loads the mod without NeoVitae and checks what startup leaves in the game's and the mod's
 * registries, the payload registrar, the client block extensions and the enchantment limit data
 * map.
 */
package com.tallavel.hephaestus_tools;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.client.ArsenalTableParticles;
import com.tallavel.hephaestus_tools.effect.EffectRegistries;
import com.tallavel.hephaestus_tools.network.SyncTiersPayload;
import com.tallavel.hephaestus_tools.network.SyncToolTraitsPayload;
import com.tallavel.hephaestus_tools.network.SyncTraitsPayload;
import com.tallavel.hephaestus_tools.registry.ModBlocks;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod started by the host without NeoVitae. */
class ModStartTest {
    @BeforeAll
    static void load() {
        ModLoader.load();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("hephaestus_tools", path);
    }

    @Test
    void startRegistersTheModsParts() {
        // Compared as a list, so the effect types must keep this registration order; the scale and
        // condition types below are compared as sets, where order does not matter.
        assertEquals(List.of(id("stat_add"), id("stat_multiply"), id("break_speed"), id("bonus_damage"), id("repair_over_time"),
                id("pull_items"), id("behead"), id("indestructible")), List.copyOf(EffectRegistries.EFFECT_TYPE_REGISTRY.keySet()));
        assertEquals(Set.of(id("depth"), id("wear"), id("durability_left"), id("cold"), id("target_armor")),
                EffectRegistries.SCALE_TYPE_REGISTRY.keySet());
        assertEquals(Set.of(id("target_in_tag"), id("target_wet"), id("equipped")), EffectRegistries.CONDITION_TYPE_REGISTRY.keySet());
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("bow")) && BuiltInRegistries.ITEM.containsKey(id("arsenal_table")));
        // The staff comes with the NeoVitae compat and must stay unregistered when that mod is
        // absent.
        assertFalse(BuiltInRegistries.ITEM.containsKey(id("staff")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("arsenal_table")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("arsenal_table")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("forge_storage")));
        assertTrue(BuiltInRegistries.RECIPE_TYPE.containsKey(id("casting_table")));
        assertTrue(ModLoader.dataMapTypes().containsKey(id("enchantment_limits")));
        // Looking up each sync payload as client-bound must not throw, which shows all three are
        // registered in that direction.
        assertDoesNotThrow(() -> List.of(PayloadRegistrar.toClient(SyncTiersPayload.TYPE),
                PayloadRegistrar.toClient(SyncTraitsPayload.TYPE), PayloadRegistrar.toClient(SyncToolTraitsPayload.TYPE)));
        // The arsenal table's default state must map to the shared particle extension instance
        // itself, not an equal copy.
        assertSame(ArsenalTableParticles.INSTANCE, IClientBlockExtensions.of(ModBlocks.ARSENAL_TABLE.get().defaultBlockState()));
    }

    @Test
    void enchantmentLimitsRejectLevelsOutsideTheByteRange() {
        // The codec comes from the registered data map type, so these checks cover the one the
        // game uses.
        var codec = ModLoader.dataMapTypes().get(id("enchantment_limits")).codec();
        // 255 is the highest accepted level; 256 and negative values fail, keeping limits within
        // an unsigned byte.
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"max_level\": 255}")).isSuccess());
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"max_level\": 256}")).isError());
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"max_level\": -1}")).isError());
    }
}
