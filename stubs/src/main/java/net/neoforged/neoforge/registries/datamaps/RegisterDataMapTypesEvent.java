// Stand-in for NeoForge's RegisterDataMapTypesEvent.
package net.neoforged.neoforge.registries.datamaps;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final Map<Identifier, DataMapType<?, ?>> types = new LinkedHashMap<>();

    public void register(DataMapType<?, ?> type) {
        if (types.putIfAbsent(type.id(), type) != null) throw new IllegalArgumentException("Tried to register data map type " + type.id() + " twice");
    }

    public Map<Identifier, DataMapType<?, ?>> getTypes() { return types; }
}
