// Stand-in for Minecraft's ParticleType.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record ParticleType<T extends ParticleOptions>(Identifier id) {
}
