/*
 * Client-only registrations; the Dist.CLIENT subscriber is not loaded on a dedicated server. It
 * links the forge storage menu type to the screen that shows it and attaches a client extension to
 * the arsenal table block.
 */
package com.tallavel.hephaestus_tools.client;

import com.tallavel.hephaestus_tools.registry.ModBlocks;
import com.tallavel.hephaestus_tools.registry.ModMenus;
import com.tallavel.hephaestus_tools.tables.screen.ForgeStorageScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** The client's own registrations: the cabinet screen and the table's particles. */
@EventBusSubscriber(modid = "hephaestus_tools", value = Dist.CLIENT)
public final class HephaestusToolsClient {
    private HephaestusToolsClient() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // get() resolves the deferred menu holder, which is filled by the time this event fires.
        // The constructor reference is the factory the client uses each time the server opens a
        // menu of this type.
        event.register(ModMenus.FORGE_STORAGE.get(), ForgeStorageScreen::new);
    }

    @SubscribeEvent
    public static void registerExtensions(RegisterClientExtensionsEvent event) {
        // One shared extension instance is attached to the table block, so both halves use it,
        // since they are the same block.
        event.registerBlock(ArsenalTableParticles.INSTANCE, ModBlocks.ARSENAL_TABLE.get());
    }
}
