// Stand-in for NeoVitae's NVParticles, written from this mod's calls.
package com.breakinblocks.neovitae.common.particle;

import com.breakinblocks.neovitae.client.particle.ColoredParticleOptions;
import java.util.function.Supplier;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;

public final class NVParticles {
    public static final Supplier<ParticleType<ColoredParticleOptions>> RUNE_GLOW = of("rune_glow");
    public static final Supplier<ParticleType<ColoredParticleOptions>> BLOOD_DRIP = of("blood_drip");
    public static final Supplier<ParticleType<ColoredParticleOptions>> BLOOD_GLOW = of("blood_glow");
    public static final Supplier<ParticleType<ColoredParticleOptions>> BLOOD_FLAME = of("blood_flame");

    private NVParticles() {}

    private static Supplier<ParticleType<ColoredParticleOptions>> of(String name) {
        ParticleType<ColoredParticleOptions> type = new ParticleType<>(Identifier.fromNamespaceAndPath("neovitae", name));
        return () -> type;
    }
}
