// Stand-in for Minecraft's kinds of menu clicks.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP, QUICK_MOVE
}
