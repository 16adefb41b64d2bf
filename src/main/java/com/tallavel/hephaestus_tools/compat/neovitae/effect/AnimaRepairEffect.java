/*
 * Repairs a damaged tool in a player's inventory by spending that player's anima from the NeoVitae
 * API. On each inventory tick it checks side, holder, damage, interval and item use, then reads
 * the player's anima, syphons the level's cost and lowers the damage value by the level's amount
 * only if the full price was taken.
 */
package com.tallavel.hephaestus_tools.compat.neovitae.effect;

import com.breakinblocks.neovitae.api.NeoVitaeAPI;
import com.breakinblocks.neovitae.api.soul.AnimaTicket;
import com.breakinblocks.neovitae.api.soul.IAnima;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ToolEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record AnimaRepairEffect(int interval, LevelValue cost, LevelValue amount) implements ToolEffect {
    /**
     * The interval must be at least 1, so the modulo test in inventoryTick never divides by zero.
     * The amount defaults to a flat 1 when the field is omitted.
     */
    public static final MapCodec<AnimaRepairEffect> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("interval").forGetter(AnimaRepairEffect::interval),
            LevelValue.CODEC.fieldOf("cost").forGetter(AnimaRepairEffect::cost),
            LevelValue.CODEC.optionalFieldOf("amount", LevelValue.of(1F)).forGetter(AnimaRepairEffect::amount))
            .apply(i, AnimaRepairEffect::new));

    @Override
    public MapCodec<AnimaRepairEffect> codec() { return CODEC; }

    @Override
    public void inventoryTick(EffectContext ctx, int level) {
        ItemStack stack = ctx.tool();
        // Runs only on the server, for players, on damaged stacks, while the player is not using
        // an item, and only on game ticks that are a multiple of interval, e.g. interval 20 fires
        // at ticks 0, 20 and 40.
        if (!(ctx.level() instanceof ServerLevel) || !(ctx.holder() instanceof Player player)
                || !stack.isDamaged() || ctx.level().getGameTime() % interval != 0L
                || player.isUsingItem()) return;

        // The cost is truncated to int and floored at 1, so a cost of 0.4 still charges 1.
        int price = Math.max(1, (int) cost.get(level));
        IAnima anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
        if (anima == null || anima.getCurrentEV() < price) return;
        // If syphon returns less than the price, the tool is not repaired.
        if (anima.syphon(AnimaTicket.create(price)) < price) return;
        // The amount is also truncated and floored at 1, and the result is clamped at 0, e.g.
        // damage 3 minus amount 5 gives 0.
        stack.setDamageValue(Math.max(0, stack.getDamageValue() - Math.max(1, (int) amount.get(level))));
    }
}
