// Stand-in for Minecraft's ItemCooldowns.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /**
     * Keyed by item here; the game keys cooldowns by each item's cooldown group.
     */
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) { cooldowns.put(stack.getItem(), ticks); }

    public boolean isOnCooldown(ItemStack stack) { return cooldowns.getOrDefault(stack.getItem(), 0) > 0; }

    public void tick() { cooldowns.replaceAll((item, ticks) -> ticks - 1); }
}
