// Stand-in for Minecraft's client Particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    public final double x, y, z, xd, yd, zd;
    public float power = 1.0F, scale = 1.0F;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /**
     * Only records the value, where the game's version scales the particle's velocity.
     */
    public Particle setPower(float power) {
        this.power = power;
        return this;
    }

    public Particle scale(float scale) {
        this.scale = scale;
        return this;
    }
}
