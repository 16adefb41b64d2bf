/*
 * Adds three NeoVitae effect codecs to the shared effect-type register, each under its own name.
 * NeoVitaeCompat.init calls this only when NeoVitae is loaded, so otherwise these names are never
 * registered.
 */
package com.tallavel.hephaestus_tools.compat.neovitae;

import com.tallavel.hephaestus_tools.compat.neovitae.effect.AnimaRepairEffect;
import com.tallavel.hephaestus_tools.compat.neovitae.effect.AnimaSiphonEffect;
import com.tallavel.hephaestus_tools.compat.neovitae.effect.BloodPactEffect;
import com.tallavel.hephaestus_tools.effect.EffectRegistries;

/**
 * Registers the NeoVitae compat effect codecs in {@link EffectRegistries}.
 */
final class NeoVitaeEffects {

    private NeoVitaeEffects() {}

    static void register() {
        EffectRegistries.EFFECT_TYPES.register("anima_repair", () -> AnimaRepairEffect.CODEC);
        EffectRegistries.EFFECT_TYPES.register("anima_siphon", () -> AnimaSiphonEffect.CODEC);
        EffectRegistries.EFFECT_TYPES.register("blood_pact", () -> BloodPactEffect.CODEC);
    }
}
