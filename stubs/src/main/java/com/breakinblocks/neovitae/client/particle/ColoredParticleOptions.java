// Stand-in for NeoVitae's ColoredParticleOptions, written from this mod's calls.
package com.breakinblocks.neovitae.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public record ColoredParticleOptions(ParticleType<ColoredParticleOptions> type, int color) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() { return type; }
}
