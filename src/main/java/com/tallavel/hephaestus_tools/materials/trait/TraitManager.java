package com.tallavel.hephaestus_tools.materials.trait;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.network.SyncTraitsPayload;

import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source of truth of the traits. Sister of {@link com.tallavel.hephaestus_tools.materials.tier.TierManager}.
 * <ul>
 *   <li><b>Host</b> (server / singleplayer): parses and stores the {@link TraitDefinition}s from the
 *       {@code hephaestus_tools/traits} datapack folder.</li>
 *   <li><b>Client</b>: receives the definitions via {@link SyncTraitsPayload}.</li>
 * </ul>
 *
 * <p><b>Threading:</b> {@link #traits}/{@link #fingerprints} are {@code volatile} references,
 * each one holding an immutable snapshot. The reload (listener) prepares the entire map aside and
 * publishes it in a single operation ({@link #replaceAll}), so readers never see a half-built map.</p>
 */
@EventBusSubscriber(modid = "hephaestus_tools")
public final class TraitManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TraitManager.class);
    /**
     * Maps a file such as hephaestus_tools/traits/sharp.json in namespace x to the id x:sharp;
     * only .json files in that folder are listed.
     */
    private static final FileToIdConverter FILES = FileToIdConverter.json("hephaestus_tools/traits");
    private static final String CONDITIONS_KEY = "neoforge:conditions";
    public static final Identifier LISTENER_ID = Identifier.fromNamespaceAndPath("hephaestus_tools", "traits");

    private static final TraitManager INSTANCE = new TraitManager();

    /**
     * Starts empty, so get() before the first reload or sync returns empty and fingerprint()
     * returns 0.
     */
    private volatile Map<Identifier, TraitDefinition> traits = Map.of();
    private volatile Map<Identifier, Integer> fingerprints = Map.of();

    private TraitManager() {
    }

    public static TraitManager getInstance() {
        return INSTANCE;
    }

    public Optional<TraitDefinition> get(Identifier id) {
        return Optional.ofNullable(traits.get(id));
    }

    public Map<Identifier, TraitDefinition> all() {
        return traits;
    }

    /** Trait fingerprint (0 if unknown). Used to detect changes in the trait for that id. */
    public int fingerprint(Identifier id) {
        return fingerprints.getOrDefault(id, 0);
    }

    /** Publishes a new consistent snapshot (reload on the host or reception on the client) and invalidates aggregated traits. */
    private void replaceAll(Map<Identifier, TraitDefinition> source) {
        Map<Identifier, Integer> hashes = new HashMap<>();
        // The fingerprint comes from the definition's string form, so two definitions that print
        // the same text share a fingerprint.
        source.forEach((id, trait) -> hashes.put(id, trait.toString().hashCode()));
        // The copy keeps the source's order and is detached from the caller's map; the
        // unmodifiable wrapper stops callers of all() from mutating it.
        this.traits = Collections.unmodifiableMap(new LinkedHashMap<>(source));
        this.fingerprints = Map.copyOf(hashes);
        // Runs after both fields are published, so any recomputation reads the new snapshot.
        ToolTraits.invalidate();
    }

    /** Client: applies (publishes) the traits received from the server. */
    public static void receiveSync(List<SyncTraitsPayload.Entry> synced) {
        Map<Identifier, TraitDefinition> received = new LinkedHashMap<>();
        // A repeated id keeps the last entry received.
        for (SyncTraitsPayload.Entry entry : synced) received.put(entry.id(), entry.definition());
        INSTANCE.replaceAll(received);
        LOGGER.info("[HephaestusTools] Traits received from the server: {}", received.size());
    }

    @SubscribeEvent
    public static void onAddReloadListeners(final AddServerReloadListenersEvent event) {
        event.addListener(LISTENER_ID, new Loader(event.getConditionContext()));
    }

    /** Sends traits to one player, or to all players when no single player is given. */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Reads the current snapshot once, so one payload goes to every recipient.
        SyncTraitsPayload payload = SyncTraitsPayload.of(INSTANCE.traits);
        // A null player means a full resync to everyone online.
        if (event.getPlayer() != null) {
            PacketDistributor.sendToPlayer(event.getPlayer(), payload);
        } else {
            PacketDistributor.sendToAllPlayers(payload);
        }
    }

    public static final class Loader implements ResourceManagerReloadListener {
        private final ICondition.IContext context;

        public Loader(ICondition.IContext context) {
            this.context = context;
        }

        @Override
        public void onResourceManagerReload(ResourceManager manager) {
            // Insertion order follows the resource listing and is kept through publishing and
            // syncing.
            Map<Identifier, TraitDefinition> loaded = new LinkedHashMap<>();
            int failed = 0;
            int skipped = 0;
            // Each file is handled on its own; a bad file is only counted and logged, and the rest
            // still load.
            for (Map.Entry<Identifier, Resource> entry : FILES.listMatchingResources(manager).entrySet()) {
                Identifier file = entry.getKey();
                try (Reader reader = entry.getValue().openAsReader()) {
                    JsonElement json = JsonParser.parseReader(reader);

                    // Conditions are checked before decoding, so a file meant for absent content
                    // is counted as skipped, not failed.
                    if (!conditionsMet(json)) {
                        skipped++;
                        continue;
                    }

                    TraitDefinition trait = TraitDefinition.CODEC
                            .parse(JsonOps.INSTANCE, json)
                            .getOrThrow(msg -> new IllegalStateException(msg));

                    // A later file with the same id replaces the earlier one.
                    loaded.put(FILES.fileToId(file), trait);
                } catch (Exception e) {
                    // Only the message is logged, not the stack trace.
                    LOGGER.error("[HephaestusTools] Could not load trait {}: {}", file, e.getMessage());
                    failed++;
                }
            }

            // Always published, even when empty, so traits from the previous reload that failed
            // this time are dropped.
            INSTANCE.replaceAll(loaded);
            LOGGER.info("[HephaestusTools] Traits loaded: {} OK, {} failed, {} skipped by condition", loaded.size(), failed, skipped);
        }

        private boolean conditionsMet(JsonElement json) {
            // A non-object root or a missing key counts as met; the codec then decides whether the
            // file is valid.
            if (!json.isJsonObject() || !json.getAsJsonObject().has(CONDITIONS_KEY)) {
                return true;
            }
            // Malformed conditions throw here, and the caller counts the file as failed, not
            // skipped.
            List<ICondition> conditions = ICondition.LIST_CODEC
                    .parse(JsonOps.INSTANCE, json.getAsJsonObject().get(CONDITIONS_KEY))
                    .getOrThrow(msg -> new IllegalStateException(msg));
            // Every condition must pass; an empty list passes.
            for (ICondition condition : conditions) {
                if (!condition.test(this.context)) {
                    return false;
                }
            }
            return true;
        }

        public String getName() {
            return "HephaestusTools Traits";
        }
    }
}
