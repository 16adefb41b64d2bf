package com.tallavel.hephaestus_tools.tools.part;

import net.minecraft.world.item.Item;

/** One part of a tool. Its role picks the material stats it brings: 0 head, 1 handle, 2 binding. */
public class ToolPartItem extends Item {
    private final int role;

    public ToolPartItem(Item.Properties properties, int role) {
        super(properties);
        this.role = role;
    }

    public int role() {
        return role;
    }
}
