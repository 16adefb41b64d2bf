// Stand-in for Minecraft's MobEffects used by the mod.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * Direct holders here, unlike Minecraft's registry references.
     */
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect("poison"));
    public static final Holder<MobEffect> ABSORPTION = Holder.direct(new MobEffect("absorption"));
    public static final Holder<MobEffect> SLOWNESS = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness"));
    public static final Holder<MobEffect> HASTE = Holder.direct(new MobEffect("haste"));

    private MobEffects() {}
}
