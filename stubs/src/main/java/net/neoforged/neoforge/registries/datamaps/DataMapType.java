// Stand-in for NeoForge's DataMapType: a datapack-driven value attached to registry entries.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds no remover or merger, which NeoForge's data map types also carry.
 */
public record DataMapType<R, T>(Identifier id, ResourceKey<Registry<R>> registryKey, Codec<T> codec, Codec<T> networkCodec, boolean mandatorySync) {
    public static <R, T> Builder<R, T> builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    public static final class Builder<R, T> {
        private final Identifier id;
        private final ResourceKey<Registry<R>> registry;
        private final Codec<T> codec;
        private Codec<T> networkCodec;
        private boolean mandatory;

        private Builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
            this.id = id;
            this.registry = registry;
            this.codec = codec;
        }

        public Builder<R, T> synced(Codec<T> networkCodec, boolean mandatory) {
            this.networkCodec = networkCodec;
            this.mandatory = mandatory;
            return this;
        }

        public DataMapType<R, T> build() { return new DataMapType<>(id, registry, codec, networkCodec, mandatory); }
    }
}
