/*
 * Holds the current tier map in a single shared instance. On the server, Loader reads every JSON
 * file under hephaestus_tools/tiers, skips files whose neoforge:conditions fail, and swaps in the
 * new map. On datapack sync that map is sent to one player or to all players, and on the client
 * receiveSync swaps in the received entries. Every swap goes through replaceAll, which also
 * recomputes the fingerprint.
 */
package com.tallavel.hephaestus_tools.materials.tier;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.network.SyncTiersPayload;

import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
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
 * The Tiers loaded from
 * {@code data/<ns>/hephaestus_tools/tiers/<id>.json} and synchronized
 * to the clients.
 */
@EventBusSubscriber(modid = "hephaestus_tools")
public final class TierManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(TierManager.class);

    /**
     * Maps data/<ns>/hephaestus_tools/tiers/<id>.json to the id <ns>:<id>. For example,
     * data/foo/hephaestus_tools/tiers/mythril.json becomes foo:mythril.
     */
    private static final FileToIdConverter FILES =
            FileToIdConverter.json("hephaestus_tools/tiers");
    private static final String CONDITIONS_KEY = "neoforge:conditions";

    public static final Identifier LISTENER_ID = Identifier.fromNamespaceAndPath("hephaestus_tools", "tiers");

    private static final TierManager INSTANCE = new TierManager();

    /**
     * Always replaced by a new unmodifiable map and never mutated, so a reader on another thread
     * sees a whole map. It stays empty until the first load or sync.
     */
    private volatile Map<Identifier, TierDefinition> tiers = Map.of();
    /**
     * Starts at 1, which is what replaceAll computes for an empty map, so the initial value
     * matches an empty set.
     */
    private volatile int fingerprint = 1;

    private TierManager() {
    }

    public static TierManager getInstance() {
        return INSTANCE;
    }

    public Optional<TierDefinition> get(Identifier id) {
        return Optional.ofNullable(tiers.get(id));
    }

    public Map<Identifier, TierDefinition> all() {
        return tiers;
    }

    /**
     * The fingerprint of the set known on this side.
     */
    public int fingerprint() {
        return fingerprint;
    }

    private void replaceAll(Map<Identifier, TierDefinition> source) {
        // Folds each key's hash and the definition's toString hash with factor 31, in iteration
        // order. The same entries in a different order therefore give a different fingerprint.
        int hash = 1;
        for (var entry : source.entrySet()) {
            hash = 31 * hash + entry.getKey().hashCode();
            hash = 31 * hash + entry.getValue().toString().hashCode();
        }
        // Copies the source so later changes to the caller's map do not reach the shared one.
        tiers = Collections.unmodifiableMap(new LinkedHashMap<>(source));
        fingerprint = hash;
    }

    public static void receiveSync(List<SyncTiersPayload.Entry> synced) {
        Map<Identifier, TierDefinition> received = new LinkedHashMap<>();
        // With a repeated id, the later entry overwrites the earlier one, so the logged size
        // counts distinct ids.
        for (SyncTiersPayload.Entry entry : synced) {
            received.put(entry.id(), entry.definition());
        }
        INSTANCE.replaceAll(received);
        LOGGER.info("[HephaestusTools] Tiers received from the server: {}", received.size());
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
        // The loader needs the event's condition context to evaluate neoforge:conditions.
        event.addListener(LISTENER_ID, new Loader(event.getConditionContext()));
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Sends whatever map is current at this moment. A non-null player means a single player is
        // being synced; null means a reload, so the payload goes to everyone.
        SyncTiersPayload payload = SyncTiersPayload.of(INSTANCE.tiers);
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

        public String getName() {
            return "HephaestusTools Tiers";
        }

        @Override
        public void onResourceManagerReload(ResourceManager manager) {
            // A fresh map is filled and swapped in at the end. Tiers removed from datapacks
            // disappear, and any file that fails is simply absent.
            Map<Identifier, TierDefinition> loaded = new LinkedHashMap<>();
            int failed = 0, skipped = 0;

            for (var entry : FILES.listMatchingResources(manager).entrySet()) {
                Identifier file = entry.getKey();
                // Each file has its own try block, so a read, JSON, condition or codec error
                // counts that file as failed and the loop moves on.
                try (Reader reader = entry.getValue().openAsReader()) {
                    JsonElement json = JsonParser.parseReader(reader);

                    // The conditions BEFORE the codec: a resource filtered out
                    // by a condition may not even be valid
                    if (!conditionsMet(json)) {
                        skipped++;
                        continue;
                    }

                    // getOrThrow turns a codec error into an exception, so the file is counted as
                    // failed below.
                    TierDefinition tier = TierDefinition.CODEC
                            .parse(JsonOps.INSTANCE, json)
                            .getOrThrow(msg -> new IllegalStateException(msg));

                    loaded.put(FILES.fileToId(file), tier);

                } catch (Exception e) {
                    LOGGER.error("[HephaestusTools] Could not load tier {}: {}",
                            file, e.getMessage());
                    failed++;
                }
            }

            INSTANCE.replaceAll(loaded);
            LOGGER.info("[HephaestusTools] Tiers loaded: {} OK, {} failed, {} skipped by condition",
                    loaded.size(), failed, skipped);
        }

        private boolean conditionsMet(JsonElement json) {
            // Anything that is not an object, or an object without the conditions key, counts as
            // met and is left to the codec.
            if (!json.isJsonObject() || !json.getAsJsonObject().has(CONDITIONS_KEY)) {
                return true;
            }
            // Malformed conditions throw here, so the file is counted as failed rather than
            // skipped.
            List<ICondition> conditions = ICondition.LIST_CODEC
                    .parse(JsonOps.INSTANCE, json.getAsJsonObject().get(CONDITIONS_KEY))
                    .getOrThrow(msg -> new IllegalStateException(msg));
            // Every condition must pass, and an empty list passes.
            for (ICondition condition : conditions) {
                if (!condition.test(context)) {
                    return false;
                }
            }
            return true;
        }
    }
}
