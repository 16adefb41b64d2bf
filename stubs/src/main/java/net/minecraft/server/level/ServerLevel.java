// Stand-in for Minecraft's ServerLevel: records the particles it sends to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Stand-in record of the particles sent. */
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ServerLevel() { super(false); }

    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(options);
        return count;
    }
}
