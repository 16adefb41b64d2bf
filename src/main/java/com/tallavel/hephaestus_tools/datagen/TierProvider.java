/*
 * Generates tier data. run encodes every entry of BuiltInTiers.definitions() with
 * TierDefinition.CODEC into JSON, hands each one to the cached output, and returns one future that
 * completes when all writes have finished.
 */
package com.tallavel.hephaestus_tools.datagen;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.materials.tier.BuiltInTiers;
import com.tallavel.hephaestus_tools.materials.tier.TierDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

/**
 * Emits the built-in tier definitions as data files under
 * {@code hephaestus_tools/tiers}, one json per tier id.
 */
public class TierProvider implements DataProvider {
    /**
     * Maps a tier id to a json path under the data pack's hephaestus_tools/tiers folder, inside
     * the id's own namespace.
     */
    private final PackOutput.PathProvider tierPath;

    public TierProvider(PackOutput output) {
        this.tierPath = output.createPathProvider(PackOutput.Target.DATA_PACK, "hephaestus_tools/tiers");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (Map.Entry<Identifier, TierDefinition> entry : BuiltInTiers.definitions().entrySet()) {
            // An encoding error throws at once, with the tier id prefixed to the codec message, so
            // one bad definition stops the whole run.
            JsonElement json = TierDefinition.CODEC
                    .encodeStart(JsonOps.INSTANCE, entry.getValue())
                    .getOrThrow(msg -> new IllegalStateException(entry.getKey() + ": " + msg));
            // saveStable writes pretty-printed, key-sorted JSON, so unchanged definitions produce
            // identical files between runs.
            futures.add(DataProvider.saveStable(cache, json, this.tierPath.json(entry.getKey())));
        }

        // With an empty definitions map, this yields an already completed future.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        // The label the data generator uses for this provider.
        return "Hephaestus Tools - Tiers";
    }
}
