package com.tallavel.hephaestus_tools.compat.jei;

import com.tallavel.hephaestus_tools.registry.ModRecipes;

import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * Ships casting recipes to clients over the vanilla recipe sync.
 */
public final class CastingRecipeSync {

    /**
     * Static-only holder; never instantiated.
     */
    private CastingRecipeSync() {
    }

    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Only the casting table type is sent here. Any other recipe type needs its own entry to
        // reach clients.
        event.sendRecipes(ModRecipes.CASTING_TABLE_TYPE.get());
    }
}
