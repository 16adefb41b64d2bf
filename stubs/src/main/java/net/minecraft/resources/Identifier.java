// Stand-in for Minecraft's Identifier: a namespaced id with Minecraft's validation rules.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Unlike Minecraft's Identifier, this stub does not implement Comparable, which orders ids by path
 * first, then by namespace.
 */
public final class Identifier {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(
            s -> { Identifier id = tryParse(s); return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid identifier: " + s); },
            Identifier::toString);
    public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        // Both this and parse throw IllegalArgumentException here; Minecraft throws its own
        // identifier exception type.
        if (id == null) throw new IllegalArgumentException("Not a valid identifier: " + namespace + ":" + path);
        return id;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) throw new IllegalArgumentException("Not a valid identifier: " + text);
        return id;
    }

    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? tryBuild("minecraft", text) : tryBuild(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryBuild(String namespace, String path) {
        return namespace.chars().allMatch(c -> valid(c, false)) && path.chars().allMatch(c -> valid(c, true))
                ? new Identifier(namespace, path) : null;
    }

    private static boolean valid(int c, boolean path) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    public String toLanguageKey(String prefix) {
        return prefix + "." + namespace + "." + path.replace('/', '.');
    }

    public String toLanguageKey(String prefix, String suffix) {
        return toLanguageKey(prefix) + "." + suffix;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
