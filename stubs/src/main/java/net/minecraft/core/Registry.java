// Stand-in for Minecraft's registries: ids to values in registration order, with tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Never refuses because the registry is frozen, as the game's registries do after loading;
     * only a duplicate id throws.
     */
    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        byId.put(id, new Holder.Reference<>(this, ResourceKey.create(key, id), value));
        byValue.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId));
        return ref == null ? null : ref.value();
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.identifier())); }

    /**
     * Gives null for an unregistered value, where the game's registry wraps it with Holder.direct.
     */
    public Holder.Reference<T> wrapAsHolder(T value) { return byId.get(byValue.get(value)); }

    public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }

    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        for (T value : values) tags.computeIfAbsent(tag, t -> new HashSet<>()).add(getKey(value));
    }

    boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(byValue.get(value));
    }

    public Codec<T> byNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> byId.containsKey(id) ? DataResult.success(byId.get(id).value()) : DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id),
                value -> byValue.containsKey(value) ? DataResult.success(byValue.get(value)) : DataResult.error(() -> "Unregistered value in " + key.identifier() + ": " + value));
    }
}
