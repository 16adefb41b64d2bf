// Stand-in for Minecraft's player Inventory: 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    /**
     * Fixed at 0 here, so the first hotbar slot is always the selected one.
     */
    private final int selected = 0;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }

    public ItemStack getSelectedItem() { return getItem(selected); }

    /**
     * Unlike the game, this never merges into matching stacks and always takes a whole empty slot.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, stack.copy());
                stack.setCount(0);
                return true;
            }
        }
        return false;
    }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }
}
