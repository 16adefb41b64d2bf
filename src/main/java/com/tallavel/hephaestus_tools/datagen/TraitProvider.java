/*
 * Generates trait data the same way tiers are generated. Each entry of BuiltInTraits.definitions()
 * is encoded with TraitDefinition.CODEC and saved, and the returned future joins all of the
 * writes.
 */
package com.tallavel.hephaestus_tools.datagen;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.tallavel.hephaestus_tools.materials.trait.BuiltInTraits;
import com.tallavel.hephaestus_tools.materials.trait.TraitDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

/**
 * Emits the hardcoded traits as json under
 * {@code hephaestus_tools/traits}, one file per trait id.
 */
public class TraitProvider implements DataProvider {
    /**
     * Resolves a trait id to a json file under hephaestus_tools/traits in the data pack, in the
     * id's namespace.
     */
    private final PackOutput.PathProvider traitPath;

    public TraitProvider(PackOutput output) {
        this.traitPath = output.createPathProvider(PackOutput.Target.DATA_PACK, "hephaestus_tools/traits");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        for (Map.Entry<Identifier, TraitDefinition> entry : BuiltInTraits.definitions().entrySet()) {
            JsonElement json = TraitDefinition.CODEC
                    .encodeStart(JsonOps.INSTANCE, entry.getValue())
                    .getOrThrow(msg -> new IllegalStateException(entry.getKey() + ": " + msg));
            // Each save runs asynchronously, and the future is collected so run waits for it.
            futures.add(DataProvider.saveStable(cache, json, this.traitPath.json(entry.getKey())));
        }

        // Completes only after every trait file has been written, or fails if any write fails.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        // The label the data generator uses for this provider.
        return "Hephaestus Tools - Traits";
    }
}
