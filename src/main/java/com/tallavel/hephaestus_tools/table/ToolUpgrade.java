package com.tallavel.hephaestus_tools.table;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** One upgrade of the catalog: the roles it fits, its levels and what a level costs. */
public record ToolUpgrade(Identifier id, String key, Set<ToolRole> roles, int maxLevel, Item cost, int baseCost,
                          Identifier icon) {
}
