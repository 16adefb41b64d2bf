/*
 * Declares a NeoForge data map that attaches an EnchantmentLimit value, decoded with
 * EnchantmentLimit.CODEC, to enchantment registry entries, and registers it when the data map
 * registration event fires.
 */
package com.tallavel.hephaestus_tools.registry;

import com.tallavel.hephaestus_tools.tools.helper.EnchantmentLimit;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

public final class ModDataMaps {
    private ModDataMaps() {}

    /**
     * The same codec is used to sync values to clients; passing false marks the map as not
     * mandatory for clients.
     */
    public static final DataMapType<Enchantment, EnchantmentLimit> ENCHANTMENT_LIMITS = DataMapType.builder(
            Identifier.fromNamespaceAndPath("hephaestus_tools", "enchantment_limits"),
            Registries.ENCHANTMENT,
            EnchantmentLimit.CODEC
    ).synced(EnchantmentLimit.CODEC, false).build();

    public static void register(RegisterDataMapTypesEvent event) {
        event.register(ENCHANTMENT_LIMITS);
    }
}
