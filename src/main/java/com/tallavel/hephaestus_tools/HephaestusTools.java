/*
 * Sets the mod up when the loader builds it with the mod event bus. Compat content is gathered
 * first, then each deferred register and mod-bus listener is attached, and one listener goes on
 * the game bus. The listeners run later, when their events fire: payload registration declares
 * three server-to-client sync payloads, and a data run adds the tier and trait providers.
 */
package com.tallavel.hephaestus_tools;

import com.tallavel.hephaestus_tools.compat.jei.CastingRecipeSync;
import com.tallavel.hephaestus_tools.compat.neovitae.NeoVitaeCompat;
import com.tallavel.hephaestus_tools.datagen.TierProvider;
import com.tallavel.hephaestus_tools.datagen.TraitProvider;
import com.tallavel.hephaestus_tools.effect.EffectRegistries;
import com.tallavel.hephaestus_tools.network.SyncTiersPayload;
import com.tallavel.hephaestus_tools.network.SyncToolTraitsPayload;
import com.tallavel.hephaestus_tools.network.SyncTraitsPayload;
import com.tallavel.hephaestus_tools.registry.ModBlocks;
import com.tallavel.hephaestus_tools.registry.ModDataMaps;
import com.tallavel.hephaestus_tools.registry.ModItems;
import com.tallavel.hephaestus_tools.registry.ModMenus;
import com.tallavel.hephaestus_tools.registry.ModRecipes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("hephaestus_tools")
public final class HephaestusTools {
    public HephaestusTools(IEventBus modBus) {
        // The compat items and effect codecs must join their registers before these are attached.
        NeoVitaeCompat.init();
        EffectRegistries.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.RECIPE_TYPES.register(modBus);
        // Passed as a method reference, so ModDataMaps::register runs when the event it takes is
        // posted, not during construction.
        modBus.addListener(ModDataMaps::register);
        modBus.addListener(HephaestusTools::registerPayloads);
        modBus.addListener(HephaestusTools::gatherData);
        // This listener goes on NeoForge.EVENT_BUS rather than the mod bus, because datapack sync
        // is a game event fired while the server is running.
        NeoForge.EVENT_BUS.addListener(CastingRecipeSync::onDatapackSync);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the version string of this payload set. Each playToClient call pairs a payload
        // type with its stream codec and a client-side handler, so all three payloads travel only
        // from server to client.
        event.registrar("1")
                .playToClient(SyncTiersPayload.TYPE, SyncTiersPayload.STREAM_CODEC, SyncTiersPayload::handle)
                .playToClient(SyncTraitsPayload.TYPE, SyncTraitsPayload.STREAM_CODEC, SyncTraitsPayload::handle)
                .playToClient(SyncToolTraitsPayload.TYPE, SyncToolTraitsPayload.STREAM_CODEC, SyncToolTraitsPayload::handle);
    }

    /**
     * Only fires during a data run. The event builds each provider from the constructor reference
     * it is given.
     */
    private static void gatherData(GatherDataEvent event) {
        event.createProvider(TierProvider::new);
        event.createProvider(TraitProvider::new);
    }
}
