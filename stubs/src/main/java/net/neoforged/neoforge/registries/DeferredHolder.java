// Stand-in for NeoForge's DeferredHolder: a registry entry looked up once it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public Identifier getId() { return key.identifier(); }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the entry up again on each call, where NeoForge's holder binds once and reuses it.
        Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(key.registry());
        if (registry == null || !registry.containsKey(key.identifier())) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) registry.getValue(key.identifier());
    }
}
