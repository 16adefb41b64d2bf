/*
 * Keeps the current map from material id to Material and rebuilds it on every server data reload.
 * A Loader registered for each reload lists the JSON files under hephaestus_tools/materials and
 * tests each file's NeoForge conditions. It decodes the files that pass with Material.CODEC, swaps
 * the finished map in with one assignment, then invalidates ToolTraits. Readers go through the
 * singleton's getMaterial and all, and see either the previous map or the new one, not a partly
 * built one.
 */
package com.tallavel.hephaestus_tools.materials;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.materials.trait.ToolTraits;

import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The materials loaded from {@code data/<ns>/hephaestus_tools/materials/<id>.json}, loaded like the
 * traits: conditions first, bad files counted, the whole set replaced on each reload.
 */
@EventBusSubscriber(modid = "hephaestus_tools")
public final class MaterialManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialManager.class);
    /**
     * Maps data/<ns>/hephaestus_tools/materials/<path>.json to the id <ns>:<path> and back. For
     * example, data/foo/hephaestus_tools/materials/iron.json gives foo:iron.
     */
    private static final FileToIdConverter FILES = FileToIdConverter.json("hephaestus_tools/materials");
    private static final String CONDITIONS_KEY = "neoforge:conditions";
    public static final Identifier LISTENER_ID = Identifier.fromNamespaceAndPath("hephaestus_tools", "materials");

    private static final MaterialManager INSTANCE = new MaterialManager();

    /**
     * volatile, so a thread reading materials sees the new map as soon as a reload assigns it.
     * Before the first reload it is empty: getMaterial returns null and all() returns an empty
     * map.
     */
    private volatile Map<MaterialId, Material> materials = Map.of();

    private MaterialManager() {
    }

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    /** The material, or null for an unknown id. */
    public @Nullable Material getMaterial(MaterialId id) {
        return materials.get(id);
    }

    public Map<MaterialId, Material> all() {
        // Returns the live unmodifiable map. A caller that keeps it keeps the old contents after a
        // later reload.
        return materials;
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
        // A new Loader is created for each event with that event's condition context, so
        // conditions are tested against the server whose data is being loaded.
        event.addListener(LISTENER_ID, new Loader(event.getConditionContext()));
    }

    public static final class Loader implements ResourceManagerReloadListener {
        private final ICondition.IContext context;

        public Loader(ICondition.IContext context) {
            this.context = context;
        }

        @Override
        public void onResourceManagerReload(ResourceManager manager) {
            Map<MaterialId, Material> loaded = new LinkedHashMap<>();
            int failed = 0;
            int skipped = 0;
            // A bad file is logged and counted as failed but does not stop the loop. A JSON syntax
            // error, a malformed condition list and a codec error all land in the catch.
            for (var entry : FILES.listMatchingResources(manager).entrySet()) {
                try (Reader reader = entry.getValue().openAsReader()) {
                    JsonElement json = JsonParser.parseReader(reader);
                    if (!conditionsMet(json)) {
                        skipped++;
                        continue;
                    }
                    // getOrThrow turns a decode error into an IllegalStateException that is caught
                    // below. The put only happens after decoding succeeds, so a broken file adds
                    // nothing. LinkedHashMap keeps the order of the listing.
                    loaded.put(new MaterialId(FILES.fileToId(entry.getKey())),
                            Material.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
                } catch (Exception e) {
                    LOGGER.error("[HephaestusTools] Could not load material {}: {}", entry.getKey(), e.getMessage());
                    failed++;
                }
            }
            // Assigned once, after the loop, and the previous map is dropped whole. A material
            // whose file was removed, or now fails or is skipped, is gone after this reload.
            INSTANCE.materials = Collections.unmodifiableMap(loaded);
            // Runs after the swap, so anything rebuilt after the invalidation reads the new
            // materials.
            ToolTraits.invalidate();
            LOGGER.info("[HephaestusTools] Materials loaded: {} OK, {} failed, {} skipped by condition",
                    loaded.size(), failed, skipped);
        }

        private boolean conditionsMet(JsonElement json) {
            // A file that is not a JSON object, or has no conditions key, passes here. A
            // non-object then fails in the codec and is counted as failed instead.
            if (!json.isJsonObject() || !json.getAsJsonObject().has(CONDITIONS_KEY)) {
                return true;
            }
            // All listed conditions must hold, and the first one that fails returns false. A
            // malformed list throws, so the caller counts the file as failed rather than skipped.
            for (ICondition condition : ICondition.LIST_CODEC.parse(JsonOps.INSTANCE, json.getAsJsonObject().get(CONDITIONS_KEY))
                    .getOrThrow(IllegalStateException::new)) {
                if (!condition.test(context)) {
                    return false;
                }
            }
            return true;
        }
    }
}
