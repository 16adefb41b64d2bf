// Stand-in for Minecraft's server: one level, the joined players and datapack reloads through the
// listeners mods add on NeoForge's AddServerReloadListenersEvent.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

public class MinecraftServer {
    private static MinecraftServer current;
    private final ServerLevel overworld = new ServerLevel();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Path> packs = new ArrayList<>(ModLoader.modRoots());

    /** Starts with the loaded mods' data and the given datapack folders, later ones winning. */
    public MinecraftServer(List<Path> datapacks) {
        packs.addAll(datapacks);
        current = this;
        reloadResources();
    }

    public static MinecraftServer current() { return current; }

    public ServerLevel overworld() { return overworld; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Reloads every datapack through the registered listeners, then syncs all players. */
    public void reloadResources() {
        AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent());
        MultiPackResourceManager manager = new MultiPackResourceManager(packs);
        event.getListeners().forEach(listener -> {
            if (listener instanceof ResourceManagerReloadListener r) r.onResourceManagerReload(manager);
        });
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
    }

    /** A player joins, with its own client, and is synced. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        ServerPlayer player = new ServerPlayer(overworld, profile);
        ClientLevel clientLevel = new ClientLevel(overworld);
        player.client = new Minecraft(clientLevel, new Player(clientLevel, profile));
        players.add(player);
        overworld.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        return player;
    }
}
