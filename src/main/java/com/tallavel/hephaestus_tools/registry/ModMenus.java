package com.tallavel.hephaestus_tools.registry;

import com.tallavel.hephaestus_tools.tables.blockentity.ArsenalTableBlockEntity;
import com.tallavel.hephaestus_tools.tables.menu.ForgeStorageMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "hephaestus_tools");

    /**
     * The cabinet of the arsenal table. The client finds the table's block entity from the position
     * the server sends with the menu; anything else there gives a menu with no block entity.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ForgeStorageMenu>> FORGE_STORAGE = MENUS.register("forge_storage",
            () -> IMenuTypeExtension.create((id, inv, data) -> new ForgeStorageMenu(id, inv,
                    inv.player.level().getBlockEntity(data.readBlockPos()) instanceof ArsenalTableBlockEntity table ? table : null)));

    private ModMenus() {}
}
