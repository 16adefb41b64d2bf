// Stand-in for Minecraft's MultiPackResourceManager: data/<namespace>/<path> files of pack roots
// (folders or jar roots), a later pack's file replacing an earlier one's.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public record MultiPackResourceManager(List<Path> packs) implements ResourceManager {
    @Override
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        // Sorts by the full namespace:path text; Minecraft's listing sorts ids by path first, then
        // by namespace.
        Map<Identifier, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path root = ns.resolve(folder);
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            Identifier id = Identifier.tryBuild(ns.getFileName().toString().replace("/", ""),
                                    folder + "/" + root.relativize(file).toString().replace('\\', '/'));
                            if (id != null && filter.test(id)) found.put(id, new Resource(file));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
