// Stand-in for Minecraft's DataProvider: generates files of a data run.
package net.minecraft.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    interface Factory<T extends DataProvider> {
        T create(PackOutput output);
    }

    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        return CompletableFuture.runAsync(() -> {
            try {
                // Keeps the JSON's own key order, where the game's version sorts keys and hashes
                // the output.
                output.writeIfNeeded(path, (new GsonBuilder().setPrettyPrinting().create().toJson(json) + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Could not write " + path, e);
            }
        });
    }
}
