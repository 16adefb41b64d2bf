package com.tallavel.hephaestus_tools.effect;

import net.minecraft.world.item.ItemUseAnimation;

/** An item use animation and its duration. */
public record ItemUse(ItemUseAnimation animation, int duration) {
}
