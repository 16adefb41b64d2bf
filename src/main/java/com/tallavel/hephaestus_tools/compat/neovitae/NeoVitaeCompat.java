package com.tallavel.hephaestus_tools.compat.neovitae;

import com.tallavel.hephaestus_tools.registry.ModItems;
import com.tallavel.hephaestus_tools.tools.part.ToolPartItem;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Compat with NeoVitae. Every registration is a {@code LOADED ? … : null} field, so nothing
 * registers unless NeoVitae is present.
 */
@SuppressWarnings("unused")
public final class NeoVitaeCompat {

    public static final String MOD_ID = "neovitae";
    /**
     * Must stay above the registration fields. Static initializers run in textual order, and a
     * LOADED read before this line would be false, so nothing would register.
     */
    public static final boolean LOADED = ModList.get().isLoaded(MOD_ID);

    /** The staff weapon. Null when NeoVitae is absent. */
    public static final DeferredItem<StaffItem> STAFF = LOADED
            ? ModItems.ITEMS.register("staff", key -> new StaffItem(props(key).stacksTo(1).durability(100)))
            : null;

    /** The staff's focus part. Null when NeoVitae is absent. */
    public static final DeferredItem<ToolPartItem> STAFF_FOCUS = LOADED
            ? ModItems.ITEMS.register("staff_focus", key -> new ToolPartItem(props(key), 0)) : null;

    /** The staff focus cast. Null when NeoVitae is absent. */
    public static final DeferredItem<Item> STAFF_FOCUS_CAST = LOADED
            ? ModItems.ITEMS.register("staff_focus_cast", key -> new Item(props(key))) : null;

    private NeoVitaeCompat() {}

    /**
     * Each item's properties carry its registry key, built from the id the register call supplies.
     */
    private static Item.Properties props(Identifier key) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key));
    }

    /** Registers the effect codecs when NeoVitae is loaded. */
    public static void init() {
        // Skipped when absent, so the three staff effect codecs are never registered without
        // NeoVitae.
        if (LOADED) NeoVitaeEffects.register();
    }

    /** The staff registered here. Empty when absent. */
    public static List<Item> tools() {
        // STAFF is null when NeoVitae is absent, so the guard must come before get(). Each list
        // holds at most one item.
        return LOADED ? List.of(STAFF.get()) : List.of();
    }

    /** The focus part registered here. Empty when absent. */
    public static List<Item> parts() {
        return LOADED ? List.of(STAFF_FOCUS.get()) : List.of();
    }

    /** The focus casts registered here. Empty when absent. */
    public static List<Item> casts() {
        return LOADED ? List.of(STAFF_FOCUS_CAST.get()) : List.of();
    }
}
