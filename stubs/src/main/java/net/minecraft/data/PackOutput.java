// Stand-in for Minecraft's PackOutput: where a data run writes.
package net.minecraft.data;

import java.nio.file.Path;
import net.minecraft.resources.Identifier;

public record PackOutput(Path root) {
    public enum Target {
        DATA_PACK("data"), RESOURCE_PACK("assets");

        final String folder;

        Target(String folder) { this.folder = folder; }
    }

    public PathProvider createPathProvider(Target target, String kind) { return new PathProvider(root.resolve(target.folder), kind); }

    public record PathProvider(Path root, String kind) {
        public Path json(Identifier id) { return root.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + ".json"); }
    }
}
