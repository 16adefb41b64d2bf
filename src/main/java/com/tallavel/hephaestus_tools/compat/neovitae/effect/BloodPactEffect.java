/*
 * Lets a player pay anima instead of tool durability. When wear is about to be applied, the wear
 * is priced in anima, and if the full price can be syphoned the wear becomes 0; otherwise it
 * passes through unchanged.
 */
package com.tallavel.hephaestus_tools.compat.neovitae.effect;

import com.breakinblocks.neovitae.api.NeoVitaeAPI;
import com.breakinblocks.neovitae.api.soul.AnimaTicket;
import com.breakinblocks.neovitae.api.soul.IAnima;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
import com.tallavel.hephaestus_tools.effect.WearCause;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public record BloodPactEffect(LevelValue cost) implements ToolEffect {
    public static final MapCodec<BloodPactEffect> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            LevelValue.CODEC.fieldOf("cost").forGetter(BloodPactEffect::cost))
            .apply(i, BloodPactEffect::new));

    @Override
    public MapCodec<BloodPactEffect> codec() { return CODEC; }

    @Override
    public int modifyWear(EffectContext ctx, int wear, WearCause cause, int level) {
        // Zero or negative wear, the client side and non-player holders return the wear untouched
        // without touching anima.
        if (wear <= 0 || !(ctx.level() instanceof ServerLevel) || !(ctx.holder() instanceof Player player)) return wear;
        // The price is wear times the level's cost, truncated and floored at 1, e.g. wear 3 at
        // cost 2.5 gives 7.
        int price = Math.max(1, (int) (wear * cost.get(level)));
        IAnima anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
        if (anima == null || anima.getCurrentEV() < price) return wear;
        // A partial syphon counts as failure and the original wear still applies.
        return anima.syphon(AnimaTicket.create(price)) >= price ? 0 : wear;
    }
}
