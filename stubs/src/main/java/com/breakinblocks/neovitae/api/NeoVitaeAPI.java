// Stand-in for NeoVitae's API entry point, written from this mod's calls.
package com.breakinblocks.neovitae.api;

import com.breakinblocks.neovitae.api.soul.IAnima;
import com.breakinblocks.neovitae.api.spiritus.IPlayerSpiritusHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One shared instance gives each player UUID its own anima, made on first request.
 */
public final class NeoVitaeAPI {
    private static final NeoVitaeAPI INSTANCE = new NeoVitaeAPI();
    private final Map<UUID, IAnima> anima = new HashMap<>();
    private final IPlayerSpiritusHandler spiritus = new IPlayerSpiritusHandler();

    public static NeoVitaeAPI getInstance() { return INSTANCE; }

    public IAnima getAnima(UUID player) { return anima.computeIfAbsent(player, p -> new IAnima()); }

    public IPlayerSpiritusHandler getPlayerSpiritusHandler() { return spiritus; }
}
