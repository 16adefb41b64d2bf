// Stand-in for Minecraft's ContainerHelper: saves and loads a container's stacks.
package net.minecraft.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {}

    public static void saveAllItems(CompoundTag tag, Container container) {
        ListTag items = new ListTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) continue;
            CompoundTag item = container.getItem(i).save();
            // Slot is an int here; Minecraft writes a byte.
            item.putInt("Slot", i);
            items.add(item);
        }
        tag.put("Items", items);
    }

    public static void loadAllItems(CompoundTag tag, Container container) {
        ListTag items = tag.getListOrEmpty("Items");
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompoundOrEmpty(i);
            // No range check here; Minecraft skips out-of-range slots.
            container.setItem(item.getIntOr("Slot", 0), ItemStack.parse(item));
        }
    }
}
