/*
 * Repairs the tool by a level-dependent amount of durability on game times that are multiples of
 * interval. The whileBroken flag is reported through ticksWhileBroken, the hook that decides
 * whether this effect still ticks on a broken tool.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ToolEffect;

import net.minecraft.world.item.ItemStack;

/** Restores durability every {@code interval} ticks by {@code amount}; {@link #whileBroken} lets it tick on a broken tool. */
public record RepairEffect(int interval, LevelValue amount, boolean whileBroken) implements ToolEffect {

    /**
     * amount defaults to a constant 1 and while_broken to false; an interval below 1 is rejected.
     */
    public static final MapCodec<RepairEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("interval").forGetter(RepairEffect::interval),
            LevelValue.CODEC.optionalFieldOf("amount", LevelValue.of(1.0F)).forGetter(RepairEffect::amount),
            Codec.BOOL.optionalFieldOf("while_broken", false).forGetter(RepairEffect::whileBroken)
    ).apply(instance, RepairEffect::new));

    @Override
    public MapCodec<RepairEffect> codec() {
        return CODEC;
    }

    /**
     * Returns the configured while_broken flag unchanged.
     */
    @Override
    public boolean ticksWhileBroken() {
        return whileBroken;
    }

    @Override
    public void inventoryTick(EffectContext context, int level) {
        ItemStack tool = context.tool();
        // Only damaged tools are touched, and only when the game time divides evenly by interval.
        if (context.level().getGameTime() % interval == 0 && tool.isDamaged()) {
            // The amount is truncated to an int before being subtracted: 1.9 repairs one point and
            // 0.5 repairs none.
            tool.setDamageValue(tool.getDamageValue() - (int) amount.get(level));
        }
    }
}
