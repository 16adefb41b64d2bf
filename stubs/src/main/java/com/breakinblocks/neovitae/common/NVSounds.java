// Stand-in for NeoVitae's NVSounds, written from this mod's calls.
package com.breakinblocks.neovitae.common;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class NVSounds {
    public static final Supplier<SoundEvent> SIGIL_TOGGLE_ON = of("sigil_toggle_on");
    public static final Supplier<SoundEvent> SIGIL_TOGGLE_OFF = of("sigil_toggle_off");
    public static final Supplier<SoundEvent> SIGIL_ACTIVATE = of("sigil_activate");
    public static final Supplier<SoundEvent> ALCHEMY_ARRAY_CRAFT = of("alchemy_array_craft");
    public static final Supplier<SoundEvent> ALCHEMY_ARRAY_ACTIVATE = of("alchemy_array_activate");
    public static final Supplier<SoundEvent> BLOOD_SIPHON = of("blood_siphon");
    public static final Supplier<SoundEvent> RITUAL_ACTIVATE = of("ritual_activate");

    private NVSounds() {}

    private static Supplier<SoundEvent> of(String name) {
        SoundEvent sound = new SoundEvent(Identifier.fromNamespaceAndPath("neovitae", name));
        return () -> sound;
    }
}
