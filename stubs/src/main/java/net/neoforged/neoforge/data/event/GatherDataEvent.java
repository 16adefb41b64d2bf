// Stand-in for NeoForge's GatherDataEvent: mods add the providers of a data run.
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class GatherDataEvent extends Event implements IModBusEvent {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public GatherDataEvent(Path output) { this.output = new PackOutput(output); }

    public <T extends DataProvider> T createProvider(DataProvider.Factory<T> factory) {
        T provider = factory.create(output);
        providers.add(provider);
        return provider;
    }

    public List<DataProvider> getProviders() { return providers; }
}
