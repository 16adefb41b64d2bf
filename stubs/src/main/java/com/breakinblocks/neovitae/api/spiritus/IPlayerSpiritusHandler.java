// Stand-in for NeoVitae's IPlayerSpiritusHandler, written from this mod's calls.
package com.breakinblocks.neovitae.api.spiritus;

import com.breakinblocks.neovitae.common.datacomponent.SpiritusType;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class IPlayerSpiritusHandler {
    private final Map<UUID, double[]> amounts = new HashMap<>();

    private double[] of(Player player) {
        return amounts.computeIfAbsent(player.getUUID(), p -> new double[SpiritusType.values().length]);
    }

    public SpiritusType getLargestSpiritusType(Player player) {
        double[] a = of(player);
        SpiritusType best = null;
        for (SpiritusType t : SpiritusType.values())
            if (a[t.ordinal()] > 0 && (best == null || a[t.ordinal()] > a[best.ordinal()])) best = t;
        return best;
    }

    public double getTotalSpiritus(SpiritusType type, Player player) { return of(player)[type.ordinal()]; }

    public void consumeSpiritus(SpiritusType type, Player player, double amount) {
        double[] a = of(player);
        a[type.ordinal()] = Math.max(0, a[type.ordinal()] - amount);
    }

}
