// Stand-in for NeoForge's mod loading (FML): finds the mods by their META-INF/neoforge.mods.toml,
// builds each mod bus, constructs the @Mod classes, registers the @EventBusSubscriber classes found
// among a mod's classes, fires the registration events, and runs data generation.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import net.minecraft.resources.Identifier;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<Path> ROOTS = new ArrayList<>();
    private static final List<IEventBus> BUSES = new ArrayList<>();
    private static Map<Identifier, DataMapType<?, ?>> dataMapTypes = Map.of();

    private ModLoader() {}

    /** The resource roots of the loaded mod files, whose data the server loads first. */
    public static List<Path> modRoots() { return ROOTS; }

    public static Map<Identifier, DataMapType<?, ?>> dataMapTypes() { return dataMapTypes; }

    /**
     * Loads every mod file on the class path, plus the given @Mod classes of other mods (constructed
     * first, as dependencies are), and fires the registration events of a client with its
     * integrated server.
     */
    public static void load(Class<?>... otherMods) {
        if (!BUSES.isEmpty()) throw new IllegalStateException("Mods are already loaded");
        try {
            List<Class<?>> mods = new ArrayList<>(List.of(otherMods));
            List<Class<?>> subscribers = new ArrayList<>();
            // Mods are constructed in the order given and then in class-path order, with no
            // sorting by declared dependencies as NeoForge does.
            for (Class<?> mod : otherMods) ModList.get().ids.add(mod.getAnnotation(Mod.class).value());
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                for (String table : toml.split("\\[\\[")) {
                    Matcher id = MOD_ID.matcher(table);
                    if (table.startsWith("mods]]") && id.find()) ModList.get().ids.add(id.group(1));
                }
                Path root = rootOf(url);
                ROOTS.add(root);
                scan(root, mods, subscribers);
            }
            for (Class<?> mod : mods) {
                IEventBus bus = BusBuilder.builder().build();
                BUSES.add(bus);
                mod.getConstructor(IEventBus.class).newInstance(bus);
                for (Class<?> subscriber : subscribers) {
                    // Only the mod id is matched; the annotation's side is not checked, so
                    // subscribers meant only for the client are registered too, where NeoForge
                    // skips those not meant for the running side.
                    if (subscriber.getAnnotation(EventBusSubscriber.class).modid().equals(mod.getAnnotation(Mod.class).value()))
                        subscribe(subscriber, bus);
                }
            }
            ModList.get().ids.forEach(Language.getInstance()::load);
            post(new NewRegistryEvent());
            for (Registry<?> registry : List.copyOf(BuiltInRegistries.REGISTRY.listElements().map(h -> h.value()).toList()))
                post(new RegisterEvent(registry));
            dataMapTypes = post(new RegisterDataMapTypesEvent()).getTypes();
            post(new RegisterPayloadHandlersEvent());
            post(new RegisterMenuScreensEvent());
            // The client registration events are posted along with the common ones on every load,
            // as for a client, whatever side is meant.
            post(new RegisterClientExtensionsEvent());
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** A data run: the mods add their providers, which write their files under the folder. */
    public static void runData(Path output) {
        for (DataProvider provider : post(new GatherDataEvent(output)).getProviders()) provider.run(CachedOutput.NO_CACHE).join();
    }

    private static <T extends Event & IModBusEvent> T post(T event) {
        BUSES.forEach(bus -> bus.post(event));
        return event;
    }

    private static Path rootOf(URL toml) throws IOException {
        URI uri = URI.create(toml.toString().replace("META-INF/neoforge.mods.toml", ""));
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        String jar = uri.toString().substring(4, uri.toString().indexOf("!/"));
        return FileSystems.newFileSystem(Path.of(URI.create(jar))).getPath("/");
    }

    private static void scan(Path root, List<Class<?>> mods, List<Class<?>> subscribers) throws IOException, ClassNotFoundException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("module-info")).toList();
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
            Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader());
            if (type.isAnnotationPresent(Mod.class)) mods.add(type);
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus or the game bus, by its event's kind. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            Consumer<Event> call = event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown inside a subscriber reaches whoever posted the event
                    // wrapped in IllegalStateException, with the original as its cause, whereas
                    // NeoForge's bus lets it propagate unwrapped.
                    throw new IllegalStateException("Subscriber " + method + " failed", e.getCause() != null ? e.getCause() : e);
                }
            };
            (IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS)
                    .addListener(annotation.priority(), annotation.receiveCanceled(), type, call);
        }
    }
}
