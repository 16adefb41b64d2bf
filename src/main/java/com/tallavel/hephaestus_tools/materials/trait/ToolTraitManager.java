/*
 * Keeps the per-tool trait lists read from datapack JSON under hephaestus_tools/tool_traits, and
 * keeps clients in step with the server. On each server reload, Loader reads every file and skips
 * any whose neoforge:conditions fail. It decodes the rest and appends each file's traits to its
 * tool's list, so several files for one tool add up. replaceAll then publishes an immutable copy
 * with one volatile write and clears the ToolTraits cache. onDatapackSync sends the current map to
 * clients, and receiveSync applies it there through the same replaceAll.
 */
package com.tallavel.hephaestus_tools.materials.trait;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.network.SyncToolTraitsPayload;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "hephaestus_tools")
public final class ToolTraitManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ToolTraitManager.class);
    /**
     * Matches .json files under each namespace's hephaestus_tools/tool_traits folder. The map key
     * is the file's resource id, which is used only in error logs.
     */
    private static final FileToIdConverter FILES =
            FileToIdConverter.json("hephaestus_tools/tool_traits");
    /** Top-level datapack key gating a whole file. */
    private static final String CONDITIONS_KEY = "neoforge:conditions";
    public static final Identifier LISTENER_ID = Identifier.fromNamespaceAndPath("hephaestus_tools", "tool_traits");

    /**
     * One instance serves both the server load and the client sync, so whichever ran last owns the
     * map.
     */
    private static final ToolTraitManager INSTANCE = new ToolTraitManager();

    /**
     * Volatile, so readers on other threads see either the old map or the new complete one. It
     * starts empty, so get() returns an empty list before any load or sync.
     */
    private volatile Map<Identifier, List<TraitEntry>> traits = Map.of();

    private ToolTraitManager() {}

    public static ToolTraitManager getInstance() {
        return INSTANCE;
    }

    /** The traits a tool always carries, whatever it is made of. Never null. */
    public List<TraitEntry> get(Item tool) {
        // A tool with no file gets an empty immutable list. Lists for known tools are immutable
        // copies made in replaceAll.
        return traits.getOrDefault(BuiltInRegistries.ITEM.getKey(tool), List.of());
    }

    /**
     * Returns the published map itself, which Map.copyOf made unmodifiable.
     */
    public Map<Identifier, List<TraitEntry>> all() {
        return traits;
    }

    /** Publishes a fully built map. Everything one reload produced, or nothing: never a part of it. */
    private void replaceAll(Map<Identifier, List<TraitEntry>> source) {
        // The copy is built first and assigned only at the end, so a reader never sees a
        // half-filled map.
        Map<Identifier, List<TraitEntry>> copy = new LinkedHashMap<>();
        // List.copyOf freezes each list, so the loader's ArrayLists are not shared. It also
        // rejects null entries.
        source.forEach((tool, list) -> copy.put(tool, List.copyOf(list)));
        // Map.copyOf keeps each tool's list in order, but the iteration order of the tools is
        // unspecified.
        traits = Map.copyOf(copy);
        // Without this step, ToolTraits would keep serving trait lists computed from the previous
        // map.
        ToolTraits.invalidate();
    }

    /** Applies a map received from the server. */
    public static void receiveSync(Map<Identifier, List<TraitEntry>> synced) {
        INSTANCE.replaceAll(synced);
        LOGGER.info("[HephaestusTools] Tool traits received from the server: {}", synced.size());
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
        // The condition context comes from this event, so conditions are tested against the server
        // being reloaded.
        event.addListener(LISTENER_ID, new Loader(event.getConditionContext()));
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means a whole-server sync after a reload, so every player is sent the map.
        // Otherwise only the joining player is.
        SyncToolTraitsPayload payload = new SyncToolTraitsPayload(INSTANCE.traits);
        if (event.getPlayer() != null)
            PacketDistributor.sendToPlayer(event.getPlayer(), payload);
        else
            PacketDistributor.sendToAllPlayers(payload);
    }

    public static final class Loader implements ResourceManagerReloadListener {

        private final ICondition.IContext context;

        public Loader(ICondition.IContext context) {
            this.context = context;
        }

        @Override
        public void onResourceManagerReload(ResourceManager manager) {
            // Filled locally and published only after all files are read.
            Map<Identifier, List<TraitEntry>> loaded = new LinkedHashMap<>();
            int files = 0;
            int failed = 0;
            int skipped = 0;
            for (var entry : FILES.listMatchingResources(manager).entrySet()) {
                Identifier file = entry.getKey();
                // A bad file is logged and counted as failed while the rest still load. The
                // published map then lacks only that file's traits.
                try (Reader reader = entry.getValue().openAsReader()) {
                    JsonElement json = JsonParser.parseReader(reader);
                    // Conditions are tested before decoding, so a file gated off is never decoded.
                    // Malformed conditions throw and count as failed.
                    if (!conditionsMet(json)) {
                        skipped++;
                        continue;
                    }
                    // getOrThrow turns a decode error into an exception, which the catch below
                    // logs with the file id.
                    ToolTraitDefinition definition = ToolTraitDefinition.CODEC
                            .parse(JsonOps.INSTANCE, json)
                            .getOrThrow(msg -> new IllegalStateException(msg));
                    // Appends rather than replaces. If two files name the same tool with [x] and
                    // [y], its list becomes [x, y], and ToolTraits later sums repeated ids.
                    loaded.computeIfAbsent(definition.tool(), id -> new ArrayList<>())
                            .addAll(definition.traits());
                    files++;
                } catch (Exception e) {
                    LOGGER.error("[HephaestusTools] Could not load tool traits {}: {}", file, e.getMessage());
                    failed++;
                }
            }
            // Publishes even when every file failed, so an empty result replaces the previous map.
            INSTANCE.replaceAll(loaded);
            LOGGER.info("[HephaestusTools] Tool traits loaded: {} OK, {} failed, {} skipped by condition", files, failed, skipped);
        }

        private boolean conditionsMet(JsonElement json) {
            // A non-object document or one without the key is always loaded.
            if (!json.isJsonObject() || !json.getAsJsonObject().has(CONDITIONS_KEY))
                return true;
            List<ICondition> conditions = ICondition.LIST_CODEC.parse(
                    JsonOps.INSTANCE, json.getAsJsonObject().get(CONDITIONS_KEY))
                    .getOrThrow(msg -> new IllegalStateException(msg));
            // Every condition must pass, and an empty list passes.
            for (ICondition condition : conditions)
                if (!condition.test(context))
                    return false;
            return true;
        }

        public String getName() {
            return "HephaestusTools Tool Traits";
        }
    }
}
