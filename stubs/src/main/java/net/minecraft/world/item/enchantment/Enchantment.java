// Stand-in for Minecraft's Enchantment: only its registry is named by the mod.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
