/*
 * Places an arsenal table before each test by using its item at POS, which puts the main part
 * there and the second part one block east. Using that second part opens the storage cabinet. The
 * tests compare the server menu with the client copy and check quick-move rules, repacking,
 * saving, drops on breaking, the screen's layout and count text, and the block look that the
 * second part's particles borrow. The player and level are shared by all tests, so placeTable
 * first closes any menu and clears the inventory and both block positions.
 */
package com.tallavel.hephaestus_tools;

import static org.junit.jupiter.api.Assertions.*;

import com.tallavel.hephaestus_tools.registry.ModItems;
import com.tallavel.hephaestus_tools.tables.block.ArsenalTableBlock;
import com.tallavel.hephaestus_tools.tables.block.TablePart;
import com.tallavel.hephaestus_tools.tables.blockentity.ArsenalTableBlockEntity;
import com.tallavel.hephaestus_tools.tables.menu.ForgeStorageMenu;
import com.tallavel.hephaestus_tools.tables.screen.ForgeStorageScreen;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The arsenal table, its cabinet menu and screen, and its particles. */
class TableTest {
    private static final BlockPos POS = new BlockPos(0, 0, 2);
    private static ServerPlayer player;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        ModLoader.load();
        player = TestHost.server().join("Crafter");
        // Left null when the player is not in a ServerLevel, which would make every later level
        // call fail.
        level = player.level() instanceof ServerLevel server ? server : null;
    }

    @BeforeEach
    void placeTable() {
        player.closeContainer();
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, ItemStack.EMPTY);
        // Both parts are removed so that placing starts on empty ground even after a test broke
        // the table.
        level.removeBlock(POS, false);
        level.removeBlock(POS.east(), false);
        player.getInventory().setItem(0, new ItemStack(ModItems.ARSENAL_TABLE.get()));
        player.useOn(POS);
    }

    private static Container storage() {
        return ((ArsenalTableBlockEntity) level.getBlockEntity(POS)).getStorage();
    }

    /**
     * Stacks go into inventory slots 9 onward, which the menu shows after its 54 storage slots, so
     * inventory slot 9 + i is menu slot 54 + i.
     */
    private static ForgeStorageMenu open(ItemStack... inventory) {
        for (int i = 0; i < inventory.length; i++) player.getInventory().setItem(9 + i, inventory[i]);
        player.useOn(POS.east());
        return (ForgeStorageMenu) player.containerMenu;
    }

    /**
     * Empty storage slots come out as AIR, which lets the expected lists show gaps.
     */
    private static List<Item> stored(int count) {
        return IntStream.range(0, count).mapToObj(i -> storage().getItem(i).getItem()).toList();
    }

    @Test
    void cabinetMenuStoresRepacksAndClosesWithTheTable() {
        assertEquals(TablePart.SECOND, level.getBlockState(POS.east()).getValue(ArsenalTableBlock.PART));
        ForgeStorageMenu menu = open(new ItemStack(Items.IRON_INGOT, 5), new ItemStack(Items.STICK, 3), new ItemStack(Items.ARROW, 2));
        ForgeStorageMenu client = (ForgeStorageMenu) player.client.player.containerMenu;
        // The server menu's slots point at the block entity's own container, while the client menu
        // holds a separate one.
        assertSame(storage(), menu.getSlot(0).container);
        assertNotSame(storage(), client.getSlot(0).container);
        assertTrue(level.getBlockState(POS).getValue(ArsenalTableBlock.OPEN));
        assertEquals(1, menu.visibleSlots());
        // Menu slots 54 to 56 are inventory slots 9 to 11, holding the iron, sticks and arrows,
        // which land in storage slots 0, 1 and 2 in that order.
        for (int slot = 54; slot < 57; slot++) player.clickMenu(slot, 0, ContainerInput.QUICK_MOVE);
        assertEquals(4, menu.visibleSlots());
        assertTrue(client.getSlot(1).getItem().is(Items.STICK));
        // Taking the sticks out of storage slot 1 repacks the rest: the arrows move up into slot 1
        // and slot 2 is left empty.
        player.clickMenu(1, 0, ContainerInput.PICKUP);
        assertEquals(List.of(Items.IRON_INGOT, Items.ARROW, Items.AIR), stored(3));
        // A fresh block entity loaded from the saved data keeps the repacked order.
        ArsenalTableBlockEntity copy = new ArsenalTableBlockEntity(POS, level.getBlockState(POS));
        copy.loadWithComponents(level.getBlockEntity(POS).saveWithoutMetadata());
        assertTrue(copy.getStorage().getItem(1).is(Items.ARROW));
        // Closing clears OPEN and puts the sticks still on the cursor back into the inventory,
        // here into slot 0.
        player.closeContainer();
        assertFalse(level.getBlockState(POS).getValue(ArsenalTableBlock.OPEN));
        assertTrue(player.getInventory().getItem(0).is(Items.STICK));
        open();
        // Breaking the second part also removes the main part, and the stored stacks drop as item
        // entities in storage order.
        player.destroyBlock(POS.east());
        assertTrue(level.getBlockState(POS).isAir());
        assertEquals(List.of("5 minecraft:iron_ingot", "2 minecraft:arrow"), level.getEntitiesOfClass(ItemEntity.class,
                new AABB(-9, -9, -9, 9, 9, 9)).stream().map(e -> e.getItem().toString()).toList());
        player.tick();
        assertNull(player.containerMenu);
    }

    @Test
    void shiftClicksStoreOnlyStorableStacksWhileThereIsRoom() {
        ForgeStorageMenu menu = open(new ItemStack(ModItems.BOW.get()), new ItemStack(Items.ENDER_PEARL, 40), new ItemStack(Items.IRON_INGOT, 5));
        // The mod's bow is refused: it stays in inventory slot 9 and nothing is stored.
        player.clickMenu(54, 0, ContainerInput.QUICK_MOVE);
        assertEquals(0, menu.storedCount());
        assertTrue(player.getInventory().getItem(9).is(ModItems.BOW.get()));
        // Forty ender pearls are split into stacks of 16, the pearl's stack limit: 16 + 16 + 8.
        player.clickMenu(55, 0, ContainerInput.QUICK_MOVE);
        assertEquals(List.of(16, 16, 8), IntStream.range(0, 3).mapToObj(i -> storage().getItem(i).getCount()).toList());
        player.clickMenu(0, 0, ContainerInput.QUICK_MOVE);
        assertEquals(List.of(16, 8, 0), IntStream.range(0, 3).mapToObj(i -> storage().getItem(i).getCount()).toList());
        // With slots 2 onward full of sticks and both pearl stacks in place, no slot is free, so
        // all 5 ingots stay in inventory slot 11.
        for (int i = 2; i < ForgeStorageMenu.SIZE; i++) storage().setItem(i, new ItemStack(Items.STICK, 64));
        player.clickMenu(56, 0, ContainerInput.QUICK_MOVE);
        assertEquals(ForgeStorageMenu.SIZE, menu.storedCount());
        assertEquals(5, player.getInventory().getItem(11).getCount());
    }

    @Test
    void cabinetScreenLaysOutByRowsAndDrawsTheCount() {
        open(new ItemStack(Items.IRON_INGOT, 5));
        player.clickMenu(54, 0, ContainerInput.QUICK_MOVE);
        ForgeStorageScreen screen = (ForgeStorageScreen) player.client.screen;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The extractor records each draw, so the test reads sprites, texts and colors from
        // graphics.draws.
        screen.extractRenderState(graphics, 0, 0, 0);
        assertEquals(List.of(11, 26, 11, 78), List.of(screen.getMenu().getSlot(0).x, screen.getMenu().getSlot(0).y,
                screen.getMenu().getSlot(54).x, screen.getMenu().getSlot(54).y));
        // Sprite paths are cut to their part after "workbench/", and distinct keeps first use, so
        // this also fixes the order in which the three sprites are first drawn.
        assertEquals(List.of("page", "drawer_slot", "drawer_panel"), graphics.draws.stream().filter(d -> d.kind().equals("sprite"))
                .map(d -> ((Identifier) d.what()).getPath().substring("workbench/".length())).distinct().toList());
        assertTrue(graphics.draws.stream().anyMatch(d -> "1 / 54".equals(d.what()) && d.color() == 0xFF9A8F8C));
        // Fills the rest of storage directly; after a tick the redraw shows 54 / 54 in a different
        // color from the partial count.
        for (int i = 1; i < ForgeStorageMenu.SIZE; i++) storage().setItem(i, new ItemStack(Items.STICK));
        player.tick();
        GuiGraphicsExtractor full = new GuiGraphicsExtractor();
        screen.extractRenderState(full, 0, 0, 0);
        assertTrue(full.draws.stream().anyMatch(d -> "54 / 54".equals(d.what()) && d.color() == 0xFFE0921E));
    }

    @Test
    void secondPartBreaksAndIsHitWithTheMainPartsLook() {
        ParticleEngine engine = player.client.particleEngine;
        BlockState main = level.getBlockState(POS);
        // Destroying the second part gives 64 terrain particles, each drawn with the main part's
        // state, not its own.
        engine.destroy(POS.east(), level.getBlockState(POS.east()));
        assertEquals(64, engine.particles.size());
        assertTrue(engine.particles.stream().allMatch(p -> ((TerrainParticle) p).sprite.equals(main)));
        engine.particles.clear();
        // A hit on the second part's top face also takes the main part's state, with power 0.2 and
        // scale 0.6.
        engine.addBlockHitEffects(POS.east(), new BlockHitResult(new Vec3(0.5, 1, 2.5), Direction.UP, POS.east(), false));
        TerrainParticle hit = (TerrainParticle) engine.particles.getFirst();
        assertEquals(List.of(main, 0.2F, 0.6F), List.of(hit.sprite, hit.power, hit.scale));
        engine.particles.clear();
        engine.destroy(POS, main);
        assertEquals(1, engine.particles.size());
    }
}
