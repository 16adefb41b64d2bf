// Stand-in for Minecraft's list NBT tag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /**
     * A negative index throws here, where Minecraft returns the fallback.
     */
    public String getStringOr(int index, String fallback) {
        return index < size() && get(index) instanceof StringTag s ? s.value() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
