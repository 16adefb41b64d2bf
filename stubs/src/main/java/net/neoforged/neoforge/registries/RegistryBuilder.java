// Stand-in for NeoForge's RegistryBuilder.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class RegistryBuilder<T> {
    private final ResourceKey<? extends Registry<T>> key;

    public RegistryBuilder(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Unlike NeoForge's builder, this one has no sync, default-key or maximum-id options.
     */
    public Registry<T> create() { return new Registry<>(key, null); }
}
