/*
 * Loads the mod with NeoVitae and drives the blood staff through one server player: crouch-using
 * cycles the spell form or imprints an off-hand sigil, and a held use charges and casts on
 * release. The player, level and anima pool are shared by all tests, so reset clears mobs, the off
 * hand, sneaking, health and cooldowns and refills anima before each one. Assertions trace anima
 * spent, staff wear, cooldown and mob health through each cast.
 */
package com.tallavel.hephaestus_tools;

import static org.junit.jupiter.api.Assertions.*;

import com.breakinblocks.neovitae.NeoVitae;
import com.breakinblocks.neovitae.api.NeoVitaeAPI;
import com.breakinblocks.neovitae.api.soul.AnimaTicket;
import com.breakinblocks.neovitae.api.soul.IAnima;
import com.tallavel.hephaestus_tools.compat.neovitae.NeoVitaeCompat;
import com.tallavel.hephaestus_tools.compat.neovitae.StaffItem;
import com.tallavel.hephaestus_tools.compat.neovitae.StaffModifiers;
import com.tallavel.hephaestus_tools.effect.EffectRegistries;
import com.tallavel.hephaestus_tools.table.ToolMastery;
import com.tallavel.hephaestus_tools.table.ToolRole;
import com.tallavel.hephaestus_tools.table.ToolUpgrade;
import com.tallavel.hephaestus_tools.table.ToolXp;
import com.tallavel.hephaestus_tools.tools.nbt.ToolConstructionData.ModifierEntry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The blood staff, loaded with NeoVitae. */
class StaffTest {
    private static ServerPlayer player;
    private static ServerLevel level;
    private static Item staffItem;
    private static IAnima anima;

    @BeforeAll
    static void start() {
        // Passes NeoVitae to the loader so the compat registrations take place.
        ModLoader.load(NeoVitae.class);
        MinecraftServer server = TestHost.server("tools");
        player = server.join("Mage");
        level = server.overworld();
        staffItem = NeoVitaeCompat.STAFF.get();
        anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
    }

    @BeforeEach
    void reset() {
        // Discards every mob in a box around the origin, where the tests spawn theirs.
        level.getEntitiesOfClass(Mob.class, new AABB(-99, -99, -99, 99, 99, 99)).forEach(Mob::discard);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        player.setHealth(20);
        // Drains the whole current pool, then adds 1000, so each test starts with exactly 1000
        // anima.
        anima.syphon(AnimaTicket.create(anima.getCurrentEV()));
        anima.add(AnimaTicket.create(1000), Integer.MAX_VALUE);
        coolDown();
    }

    private static void coolDown() {
        // Twenty cooldown ticks let the next cast start without a cooldown in the way.
        for (int i = 0; i < 20; i++) player.getCooldowns().tick();
    }

    private static ItemStack hold() {
        ItemStack staff = TestHost.tool(staffItem);
        player.setItemInHand(InteractionHand.MAIN_HAND, staff);
        return staff;
    }

    private static void crouchUse() {
        // Sneaking is set only around the use, so later plain uses start a cast.
        player.setShiftKeyDown(true);
        player.useItem(InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
    }

    private static void cast(int ticks) {
        // The tick count is the charge time: 19 fully charges a bolt at this staff's stats, fewer
        // release early, more run past the charge.
        player.useItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) player.updateUsingItem();
        player.releaseUsingItem();
    }

    private static String lastMessage() {
        return player.overlayMessages.getLast().getString();
    }

    @Test
    void neoVitaeBringsTheStaffAndTheAnimaEffects() {
        for (String path : List.of("anima_repair", "anima_siphon", "blood_pact"))
            assertTrue(EffectRegistries.EFFECT_TYPE_REGISTRY.containsKey(Identifier.fromNamespaceAndPath("hephaestus_tools", path)));
        for (String path : List.of("staff", "staff_focus", "staff_focus_cast"))
            assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.fromNamespaceAndPath("hephaestus_tools", path)));
    }

    @Test
    void crouchUseCyclesFormsImprintsSigilsAndTheTooltipNamesTheSpell() {
        ItemStack staff = hold();
        // The first crouch-use turns the starting bolt into nova and two more bring it back to
        // bolt, so the cycle has three forms.
        crouchUse();
        assertEquals("nova", StaffItem.form(staff));
        assertEquals("Spell: Blood Nova", lastMessage());
        crouchUse();
        crouchUse();
        assertEquals("bolt", StaffItem.form(staff));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(NeoVitae.AIR_SIGIL.get()));
        // With a sigil in the off hand, crouch-use imprints it instead of changing the form.
        crouchUse();
        assertEquals(Identifier.parse("neovitae:air"), StaffItem.sigilType(staff));
        List<Component> tooltip = new ArrayList<>();
        staffItem.appendHoverText(staff, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, tooltip::add, TooltipFlag.NORMAL);
        // The tooltip's first line shows the sigil's translation key unresolved.
        assertEquals("Spell: item.neovitae.air_sigil", tooltip.getFirst().getString());
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // An empty off hand clears the imprint and announces it, leaving the form as it was.
        crouchUse();
        assertFalse(StaffItem.hasSigil(staff));
        assertEquals("The staff's imprint fades", lastMessage());
        assertEquals("bolt", StaffItem.form(staff));
    }

    @Test
    void aNonSigilInTheOffHandChangesNothing() {
        ItemStack staff = hold();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.STICK));
        int messages = player.overlayMessages.size();
        // A stick is not a sigil, so the crouch-use neither imprints, cycles the form nor sends a
        // message.
        crouchUse();
        assertEquals("bolt", StaffItem.form(staff));
        assertFalse(StaffItem.hasSigil(staff));
        assertEquals(messages, player.overlayMessages.size());
    }

    @Test
    void chargedReleasesCastPayWearAndCoolDown() {
        ItemStack staff = hold();
        Mob zombie = TestHost.mob(level, EntityType.ZOMBIE, 0, 0, 5);
        // Attack speed 1.6 charges in 19 ticks; the bolt deals (2 + 4 + 1) and costs 150.
        cast(19);
        // The zombie's 20 health minus the 7-point bolt leaves 13; the cast also adds one wear, a
        // cooldown and 2 tool xp.
        assertEquals(13F, zombie.getHealth(), 1e-4);
        assertEquals(850, anima.getCurrentEV());
        assertEquals(1, staff.getDamageValue());
        assertTrue(player.getCooldowns().isOnCooldown(staff));
        assertEquals(2, ToolXp.xp(staff));
        coolDown();
        crouchUse();
        Mob pig = TestHost.mob(level, EntityType.PIG, 2, 0, 0);
        cast(19);
        // After the next crouch-use the nova hits the pig for 60% of 7 and leaves the zombie at
        // 13, spending 225 anima (850 to 625).
        assertEquals(20 - 7 * 0.6F, pig.getHealth(), 1e-4);
        assertEquals(13F, zombie.getHealth(), 1e-4);
        assertEquals(625, anima.getCurrentEV());
        coolDown();
        crouchUse();
        // Held one tick past the charge, the drain strikes once for 35% of a bolt and pays 45.
        cast(20);
        assertEquals(13F - 7 * 0.35F, zombie.getHealth(), 1e-4);
        assertEquals(580, anima.getCurrentEV());
        // Three charged casts have added one wear each.
        assertEquals(3, staff.getDamageValue());
        coolDown();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(NeoVitae.AIR_SIGIL.get()));
        crouchUse();
        cast(19);
        // The air sigil's cast sets the player's z velocity to 2 and costs 50 anima (580 to 530).
        assertEquals(2, player.getDeltaMovement().z, 1e-4);
        assertEquals(530, anima.getCurrentEV());
    }

    @Test
    void earlyReleasesAndCastsWithoutAnimaCostNothing() {
        ItemStack staff = hold();
        Mob zombie = TestHost.mob(level, EntityType.ZOMBIE, 0, 0, 5);
        // Five ticks is short of the charge, so the release spends no anima and sets no cooldown.
        cast(5);
        assertEquals(1000, anima.getCurrentEV());
        assertFalse(player.getCooldowns().isOnCooldown(staff));
        // Leaving 100 anima, below the bolt's 150, makes the full cast do no damage, wear or
        // cooldown.
        anima.syphon(AnimaTicket.create(900));
        cast(19);
        assertEquals(20F, zombie.getHealth());
        assertEquals(100, anima.getCurrentEV());
        assertEquals(0, staff.getDamageValue());
        assertFalse(player.getCooldowns().isOnCooldown(staff));
    }

    @Test
    void modifiersMasteryAndTheUpgradeCatalog() {
        ItemStack staff = TestHost.tool(staffItem, List.of(new ModifierEntry(StaffModifiers.QUICKENING, 2),
                new ModifierEntry(StaffModifiers.CORROSIVE, 1)));
        assertEquals(2, StaffModifiers.level(staff, StaffModifiers.QUICKENING));
        assertEquals(0, StaffModifiers.level(staff, StaffModifiers.THRIFT));
        assertEquals(0, StaffModifiers.infusion(staff));
        // Quickening at level 2 cuts the charge from 19 to 13 ticks.
        assertEquals(13, StaffItem.chargeTicks(staff));
        ItemStack weaver = TestHost.tool(staffItem);
        // Writes the sigil weaver mastery into the custom data directly, then grants 200 xp; that
        // staff also charges in 13 ticks.
        CompoundTag tag = weaver.get(DataComponents.CUSTOM_DATA).copyTag();
        tag.putString(ToolMastery.KEY, StaffItem.SIGIL_WEAVER);
        weaver.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        ToolXp.addXp(weaver, player, 200);
        assertEquals(13, StaffItem.chargeTicks(weaver));
        List<ToolUpgrade> catalog = new ArrayList<>();
        StaffModifiers.addUpgrades(catalog);
        // The catalog lists the staff upgrades in the order of StaffModifiers.ALL, and its second
        // entry must match quickening field by field.
        assertEquals(StaffModifiers.ALL, catalog.stream().map(ToolUpgrade::id).toList());
        assertEquals(new ToolUpgrade(StaffModifiers.QUICKENING, "upgrade.hephaestus_tools.quickening", EnumSet.of(ToolRole.MAGIC), 3,
                Items.AMETHYST_SHARD, 4, Identifier.parse("hephaestus_tools:textures/gui/forge_table/modifier_icon/modifier_quickening.png")),
                catalog.get(1));
        // Each upgrade's key needs an entry in the loaded language.
        assertTrue(catalog.stream().allMatch(upgrade -> Language.getInstance().has(upgrade.key())));
    }
}
