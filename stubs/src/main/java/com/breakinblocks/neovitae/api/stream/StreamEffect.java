// Stand-in for NeoVitae's StreamEffect, written from this mod's calls: sent effects are recorded, not drawn.
package com.breakinblocks.neovitae.api.stream;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public record StreamEffect(int color) {
    public static final List<StreamEffect> SENT = new ArrayList<>();

    public static Builder builder(Entity from) { return new Builder(); }

    public static Builder builder(double x, double y, double z) { return new Builder(); }

    public void sendToNearby(ServerLevel level, BlockPos pos, double range) { SENT.add(this); }

    public static final class Builder {
        private int color = 0xFFFFFF;

        public Builder color(int color) { this.color = color; return this; }
        public Builder toTracked(Entity target) { return this; }
        public Builder to(double x, double y, double z) { return this; }
        public Builder scale(float v) { return this; }
        public Builder speed(float v) { return this; }
        public Builder gravity(float v) { return this; }
        public Builder wobble(float v) { return this; }
        public Builder wobbleFrequency(float v) { return this; }
        public Builder spiralInto(boolean v) { return this; }
        public Builder spiralRadius(float v) { return this; }
        public Builder spiralSpeed(float v) { return this; }
        public Builder approachHeight(float v) { return this; }
        public Builder alphaStart(float v) { return this; }
        public Builder alphaEnd(float v) { return this; }
        public Builder glow(boolean v) { return this; }
        public Builder drainSpeed(float v) { return this; }
        public Builder trailDensity(int v) { return this; }
        public Builder rawTrailColor(boolean v) { return this; }
        public Builder lifetime(int v) { return this; }

        public StreamEffect build() { return new StreamEffect(color); }
    }
}
