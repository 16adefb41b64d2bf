/*
 * Turns damage dealt by a player into anima. After each hit on a living target it adds an amount
 * proportional to the hit's damage to the attacker's anima, plays a siphon sound and sends a
 * particle stream from the target to the player to nearby clients. Nothing happens on the client,
 * for non-player attackers, without a target, when the player has no anima record, or when the
 * gain rounds down to zero.
 */
package com.tallavel.hephaestus_tools.compat.neovitae.effect;

import com.breakinblocks.neovitae.api.NeoVitaeAPI;
import com.breakinblocks.neovitae.api.soul.AnimaTicket;
import com.breakinblocks.neovitae.api.soul.IAnima;
import com.breakinblocks.neovitae.api.stream.StreamEffect;
import com.breakinblocks.neovitae.common.NVSounds;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.HitDetails;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ToolEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public record AnimaSiphonEffect(LevelValue perDamage) implements ToolEffect {
    public static final MapCodec<AnimaSiphonEffect> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            LevelValue.CODEC.fieldOf("per_damage").forGetter(AnimaSiphonEffect::perDamage))
            .apply(i, AnimaSiphonEffect::new));

    @Override
    public MapCodec<AnimaSiphonEffect> codec() { return CODEC; }

    @Override
    public void afterHit(EffectContext ctx, HitDetails hit, int level) {
        LivingEntity target = ctx.target();
        if (!(ctx.level() instanceof ServerLevel serverLevel) || !(ctx.holder() instanceof Player player)
                || target == null) return;

        // The gain is the hit damage times the level's per_damage, truncated toward zero, e.g. 7.5
        // damage at 0.5 per damage gives 3, and 1.5 damage at 0.5 gives 0, which returns early.
        int gain = (int) (hit.damage() * perDamage.get(level));
        if (gain <= 0) return;
        IAnima anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
        if (anima == null) return;
        anima.add(AnimaTicket.create(gain), Integer.MAX_VALUE);
        // A null player argument means no player is excluded, so the attacker hears the sound too.
        serverLevel.playSound(null, player.blockPosition(), NVSounds.BLOOD_SIPHON.get(), SoundSource.PLAYERS, 0.3F, 1.0F);

        // The stream starts at the target and follows the player as they move, and it is sent to
        // clients within range 32 of the player's block position.
        StreamEffect.builder(target)
                .toTracked(player)
                .color(0x990011)
                .scale(0.05f)
                .speed(2f)
                .gravity(0.25f)
                .wobble(0.03f)
                .wobbleFrequency(0.8f)
                .spiralInto(true)
                .spiralRadius(0.35f)
                .spiralSpeed(0.35f)
                .approachHeight(1.0f)
                .alphaStart(0.08f)
                .alphaEnd(0.95f)
                .build()
                .sendToNearby(serverLevel, player.blockPosition(), 32);
    }
}
