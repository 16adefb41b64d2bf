/*
 * Keeps a tool's build record in the stack's custom data component: materials as a list of id
 * strings, modifiers as a list of compounds holding an id and a level. read copies the custom
 * data, answers null when the materials key is missing, and otherwise rebuilds both lists,
 * dropping entries it cannot parse. write copies the same data, replaces both keys and sets the
 * component again, so other custom data entries survive a write.
 */
package com.tallavel.hephaestus_tools.tools.nbt;

import com.tallavel.hephaestus_tools.materials.DefinitionId;
import com.tallavel.hephaestus_tools.materials.MaterialId;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * How a tool was built: one material per part slot, in layout order, and its modifiers. Kept in the
 * stack's custom data beside other entries, so under prefixed keys.
 */
public record ToolConstructionData(List<MaterialId> materials, List<ModifierEntry> modifiers) {
    private static final String MATERIALS_KEY = "hephaestus_tools_materials";
    private static final String MODIFIERS_KEY = "hephaestus_tools_modifiers";

    public record ModifierEntry(Identifier id, int level) {
    }

    /**
     * Copies both lists so the record cannot be changed through the caller's lists; List.copyOf
     * throws on a null list or a null element.
     */
    public ToolConstructionData {
        materials = List.copyOf(materials);
        modifiers = List.copyOf(modifiers);
    }

    /** The stack's construction data, or null when it was never built. */
    public static @Nullable ToolConstructionData read(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Only the materials key marks a built tool; a stack holding just the modifiers key reads
        // as null.
        if (!tag.contains(MATERIALS_KEY)) {
            return null;
        }
        List<MaterialId> materials = new ArrayList<>();
        ListTag storedMaterials = tag.getListOrEmpty(MATERIALS_KEY);
        for (int i = 0; i < storedMaterials.size(); i++) {
            // Strings that do not resolve are skipped, so the list can come back shorter and later
            // materials shift down a slot.
            DefinitionId.resolve(storedMaterials.getStringOr(i, "")).map(MaterialId::new).ifPresent(materials::add);
        }
        List<ModifierEntry> modifiers = new ArrayList<>();
        ListTag storedModifiers = tag.getListOrEmpty(MODIFIERS_KEY);
        for (int i = 0; i < storedModifiers.size(); i++) {
            CompoundTag entry = storedModifiers.getCompoundOrEmpty(i);
            // A malformed id gives null and the entry is dropped; a missing level reads as 1.
            Identifier id = Identifier.tryParse(entry.getStringOr("id", ""));
            if (id != null) {
                modifiers.add(new ModifierEntry(id, entry.getIntOr("level", 1)));
            }
        }
        return new ToolConstructionData(materials, modifiers);
    }

    /** Stores this as the stack's construction data, keeping its other custom data. */
    public void write(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        ListTag storedMaterials = new ListTag();
        materials.forEach(material -> storedMaterials.add(StringTag.valueOf(material.toString())));
        ListTag storedModifiers = new ListTag();
        for (ModifierEntry modifier : modifiers) {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", modifier.id().toString());
            entry.putInt("level", modifier.level());
            storedModifiers.add(entry);
        }
        tag.put(MATERIALS_KEY, storedMaterials);
        tag.put(MODIFIERS_KEY, storedModifiers);
        // The tag from copyTag is detached, so the edits only reach the stack through this set.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
