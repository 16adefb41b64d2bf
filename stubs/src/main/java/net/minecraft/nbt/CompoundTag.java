// Stand-in for Minecraft's compound NBT tag: named values with value equality.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> keySet() { return values.keySet(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putFloat(String key, float value) { values.put(key, value); }

    public void put(String key, Tag value) { values.put(key, value); }

    public String getStringOr(String key, String fallback) { return values.get(key) instanceof String s ? s : fallback; }

    /**
     * Only an int stored by putInt counts, where the game also reads any other numeric tag as an
     * int.
     */
    public int getIntOr(String key, int fallback) { return values.get(key) instanceof Integer i ? i : fallback; }

    public float getFloatOr(String key, float fallback) { return values.get(key) instanceof Number n ? n.floatValue() : fallback; }

    public CompoundTag getCompoundOrEmpty(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getListOrEmpty(String key) { return values.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
