/*
 * Starts test servers with the mod's data managers and checks what they hold after datapack
 * reloads, what a joining player is sent, and that the data run's output matches the generated
 * resources kept in the source tree. Each test begins on a fresh server built with the loading
 * pack, whose startup log is kept for the load counts; tests that call TestHost.server with other
 * packs replace it mid-test. Managers are read through their getInstance singletons, so each
 * assertion sees the set from the latest load.
 */
package com.tallavel.hephaestus_tools;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
import com.tallavel.hephaestus_tools.materials.Material;
import com.tallavel.hephaestus_tools.materials.MaterialId;
import com.tallavel.hephaestus_tools.materials.MaterialManager;
import com.tallavel.hephaestus_tools.materials.MaterialStats;
import com.tallavel.hephaestus_tools.materials.tier.BuiltInTiers;
import com.tallavel.hephaestus_tools.materials.tier.TierDefinition;
import com.tallavel.hephaestus_tools.materials.tier.TierManager;
import com.tallavel.hephaestus_tools.materials.trait.BuiltInTraits;
import com.tallavel.hephaestus_tools.materials.trait.ToolTraitManager;
import com.tallavel.hephaestus_tools.materials.trait.TraitDefinition;
import com.tallavel.hephaestus_tools.materials.trait.TraitEntry;
import com.tallavel.hephaestus_tools.materials.trait.TraitManager;
import com.tallavel.hephaestus_tools.network.SyncTiersPayload;
import com.tallavel.hephaestus_tools.network.SyncToolTraitsPayload;
import com.tallavel.hephaestus_tools.network.SyncTraitsPayload;
import com.tallavel.hephaestus_tools.registry.ModItems;
import com.tallavel.hephaestus_tools.registry.ModRecipes;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Datapack reloads, the sync to clients and the data run, without NeoVitae. */
class DataLoadTest {
    private static MinecraftServer server;
    private static String startLog;

    @BeforeAll
    static void load() {
        ModLoader.load();
    }

    @BeforeEach
    void start() {
        // Rebuilt before each test because several tests swap the loaded packs, and a load
        // replaces each manager's set.
        startLog = TestHost.log(() -> server = TestHost.server("loading"));
    }

    private static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    private static <T> T parse(Codec<T> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    /**
     * True when decoding reports an error; used for inputs a codec must reject.
     */
    private static boolean fails(Codec<?> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).isError();
    }

    @Test
    void traitsLoadCountingBadFilesAsFailedAndUnmetConditionsAsSkipped() {
        assertEquals(3, TraitManager.getInstance().get(id("test", "good")).orElseThrow().maxLevel());
        assertTrue(TraitManager.getInstance().get(id("test", "bad")).isEmpty());
        assertTrue(TraitManager.getInstance().get(id("test", "skipped")).isEmpty());
        // The expected line counts 18 loaded traits, the bad file as failed and the file with an
        // unmet load condition as skipped; neither of the last two reaches the manager.
        assertTrue(startLog.contains("Traits loaded: 18 OK, 2 failed, 1 skipped by condition"), startLog);
    }

    @Test
    void tiersLoadAndTheirFingerprintFollowsTheSet() {
        assertEquals(Optional.of(new TierDefinition(7, TagKey.create(Registries.BLOCK, id("test", "incorrect_for_mithril_tool")))),
                TierManager.getInstance().get(id("test", "mithril")));
        int withMithril = TierManager.getInstance().fingerprint();
        // A reload of the same packs must keep the fingerprint, so it depends on the tier set
        // alone.
        server.reloadResources();
        assertEquals(withMithril, TierManager.getInstance().fingerprint());
        // Restarting with no packs leaves 8 tiers, one fewer than the 9 a joining player receives
        // with the loading pack in, and the fingerprint has to change with the set.
        TestHost.server();
        assertEquals(8, TierManager.getInstance().all().size());
        assertNotEquals(withMithril, TierManager.getInstance().fingerprint());
    }

    @Test
    void toolTraitFilesNamingOneToolAppend() {
        // Both entries land on the bow in this order, so files naming the same tool add to its
        // list rather than replace it.
        assertEquals(List.of(new TraitEntry(id("hephaestus_tools", "smite"), 1), new TraitEntry(id("hephaestus_tools", "heavy"), 2)),
                ToolTraitManager.getInstance().get(ModItems.BOW.get()));
    }

    @Test
    void materialsLoadTheirPartStats() {
        Material steel = MaterialManager.getInstance().getMaterial(new MaterialId(id("test", "steel")));
        assertEquals(Optional.of(List.of(new TraitEntry(id("hephaestus_tools", "heavy"), 1))), steel.headStats().traits());
        assertEquals("lightweight", steel.handleStats().traitId());
        // A part with no stats in the file falls back to MaterialStats.EMPTY, while an unknown
        // material id gives null.
        assertEquals(MaterialStats.EMPTY, steel.bindingStats());
        assertNull(MaterialManager.getInstance().getMaterial(new MaterialId(id("test", "nothing"))));
    }

    @Test
    void joiningPlayerReceivesTheServersTiersTraitsAndToolTraits() {
        Set<RecipeType<?>> recipeTypes = new HashSet<>();
        // Lowest priority runs this listener after the others, so it sees the recipe types they
        // added.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, OnDatapackSyncEvent.class, e -> recipeTypes.addAll(e.getRecipeTypes()));
        ServerPlayer[] player = new ServerPlayer[1];
        String log = TestHost.log(() -> player[0] = server.join("Alex"));
        // Set.copyOf drops the order of the received payloads; each must equal a payload built
        // from the managers' current sets.
        assertEquals(Set.of(new SyncToolTraitsPayload(ToolTraitManager.getInstance().all()),
                SyncTraitsPayload.of(TraitManager.getInstance().all()), SyncTiersPayload.of(TierManager.getInstance().all())),
                Set.copyOf(player[0].received));
        assertTrue(log.contains("Tiers received from the server: 9") && log.contains("Traits received from the server: 18")
                && log.contains("Tool traits received from the server: 1"), log);
        assertEquals(Set.of(ModRecipes.CASTING_TABLE_TYPE.get()), recipeTypes);
    }

    @Test
    void dataRunWritesTheBuiltInsAsShippedAndTheyLoadBackEqual(@TempDir Path out) throws IOException {
        // Generates into a temporary directory, so the checked-in files under
        // src/generated/resources are only read.
        ModLoader.runData(out);
        Path traits = out.resolve("data/hephaestus_tools/hephaestus_tools/traits");
        for (var entry : BuiltInTraits.definitions().entrySet()) {
            Path file = traits.resolve(entry.getKey().getPath() + ".json");
            try (Reader reader = Files.newBufferedReader(file)) {
                // Each built-in trait must survive a round trip through its JSON, match the
                // checked-in file as text and equal what the running server loaded.
                assertEquals(entry.getValue(), TraitDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
            }
            assertEquals(Files.readString(file), Files.readString(Path.of("src/generated/resources").resolve(out.relativize(file))));
            assertEquals(entry.getValue(), TraitManager.getInstance().get(entry.getKey()).orElseThrow());
        }
        for (var entry : BuiltInTiers.definitions().entrySet()) {
            // Tier files are compared as text and against the loaded manager, without a codec
            // round trip.
            Path file = out.resolve("data/hephaestus_tools/hephaestus_tools/tiers/" + entry.getKey().getPath() + ".json");
            assertEquals(Files.readString(file), Files.readString(Path.of("src/generated/resources").resolve(out.relativize(file))));
            assertEquals(entry.getValue(), TierManager.getInstance().get(entry.getKey()).orElseThrow());
        }
    }

    @Test
    void reloadsReplaceWholeSetsWithTheLastPacksFiles() {
        TestHost.server("loading", "override");
        // With both packs, the override pack's file for test:good wins, giving max level 5 instead
        // of 3.
        assertEquals(5, TraitManager.getInstance().get(id("test", "good")).orElseThrow().maxLevel());
        TestHost.server();
        // Restarting without packs empties the traits, the materials and the bow's tool traits, so
        // nothing from an earlier load lingers.
        assertTrue(TraitManager.getInstance().get(id("test", "good")).isEmpty());
        assertTrue(MaterialManager.getInstance().all().isEmpty());
        assertEquals(List.of(), ToolTraitManager.getInstance().get(ModItems.BOW.get()));
    }

    @Test
    void codecsRejectBadData() {
        // A level value takes one number or a non-empty list, and a single value encodes back as a
        // plain number.
        assertEquals(List.of(2f), parse(LevelValue.CODEC, "2").values());
        assertEquals(List.of(1f, 2f), parse(LevelValue.CODEC, "[1, 2]").values());
        assertEquals("2.0", LevelValue.CODEC.encodeStart(JsonOps.INSTANCE, LevelValue.of(2f)).getOrThrow().toString());
        assertTrue(fails(LevelValue.CODEC, "[]"));
        // A trait entry without an id, a stat_add effect given only an amount, a repair interval
        // of 0, an unknown effect type and a max level of 0 must all fail.
        assertTrue(fails(TraitEntry.CODEC, "{\"level\": 2}"));
        assertTrue(fails(ToolEffect.CODEC, "{\"type\": \"hephaestus_tools:stat_add\", \"amount\": 1}"));
        assertTrue(fails(ToolEffect.CODEC, "{\"type\": \"hephaestus_tools:repair_over_time\", \"interval\": 0}"));
        assertTrue(fails(ToolEffect.CODEC, "{\"type\": \"hephaestus_tools:unknown\"}"));
        assertTrue(fails(TraitDefinition.CODEC, "{\"max_level\": 0}"));
    }
}
