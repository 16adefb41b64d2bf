// Stand-in for Minecraft's client: its level, player, particle engine and the open menu screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    private static Minecraft instance;
    public final ClientLevel level;
    public final Player player;
    public final ParticleEngine particleEngine;
    public Screen screen;

    public Minecraft(ClientLevel level, Player player) {
        this.level = level;
        this.player = player;
        this.particleEngine = new ParticleEngine(level);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** The server opened a menu: build the client's copy from the sent data and show its screen. */
    public void openMenu(AbstractContainerMenu serverMenu, RegistryFriendlyByteBuf extraData, Component title) {
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, player.getInventory(), extraData);
        player.containerMenu = menu;
        syncMenu(serverMenu);
        screen = MenuScreens.create(menu, player.getInventory(), title);
        if (screen != null) screen.init(427, 240);
    }

    /** The menu sync: the client's slots take the server's stacks. */
    public void syncMenu(AbstractContainerMenu serverMenu) {
        for (int i = 0; i < serverMenu.slots.size(); i++) player.containerMenu.slots.get(i).set(serverMenu.slots.get(i).getItem().copy());
    }

    public void closeMenu() {
        player.containerMenu = null;
        screen = null;
    }
}
