// Stand-in for NeoVitae's SigilType, written from this mod's calls.
package com.breakinblocks.neovitae.api.sigil;

import java.util.Optional;
import java.util.function.ToIntFunction;

public class SigilType {
    public enum UseContext { AIR, BLOCK, ENTITY, ACTIVE }

    private final boolean toggleable;
    private final int drainInterval;
    private final ToIntFunction<UseContext> cost;
    private final ISigilEffect effect;

    public SigilType(boolean toggleable, int drainInterval, ToIntFunction<UseContext> cost, ISigilEffect effect) {
        this.toggleable = toggleable;
        this.drainInterval = drainInterval;
        this.cost = cost;
        this.effect = effect;
    }

    public boolean isToggleable() { return toggleable; }

    public int drainInterval() { return drainInterval; }

    public int getCostForContext(UseContext context) { return cost.applyAsInt(context); }

    public Optional<ISigilEffect> effect() { return Optional.ofNullable(effect); }
}
