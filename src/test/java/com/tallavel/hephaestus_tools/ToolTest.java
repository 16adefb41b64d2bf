/*
 * Drives the NeoVitae staff, built by TestHost.tool from materials in the tools datapack, through
 * the game's hooks. These cover trait collection, stat effects, mining speed, melee bonuses,
 * beheading, wear, inventory ticks, the mod's bow and anima costs. Server, player, level and anima
 * are static and shared, so reset empties the inventory, discards nearby mobs and item entities,
 * returns the player to the origin, sets biome temperature 0.8 and drains anima to zero. Mobs
 * start at 20 health, so the expected healths read as damage taken from 20.
 */
package com.tallavel.hephaestus_tools;

import static org.junit.jupiter.api.Assertions.*;

import com.breakinblocks.neovitae.NeoVitae;
import com.breakinblocks.neovitae.api.NeoVitaeAPI;
import com.breakinblocks.neovitae.api.soul.AnimaTicket;
import com.breakinblocks.neovitae.api.soul.IAnima;
import com.tallavel.hephaestus_tools.compat.neovitae.NeoVitaeCompat;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.scales.TargetArmorScale;
import com.tallavel.hephaestus_tools.materials.MaterialId;
import com.tallavel.hephaestus_tools.materials.trait.ToolTraits;
import com.tallavel.hephaestus_tools.materials.trait.TraitEntry;
import com.tallavel.hephaestus_tools.materials.trait.TraitManager;
import com.tallavel.hephaestus_tools.registry.ModItems;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;
import com.tallavel.hephaestus_tools.tools.stat.ToolStats;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A built staff's traits, stats and effects in the game's hooks, with NeoVitae loaded. */
class ToolTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockPos BELOW = new BlockPos(0, -1, 0);
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static ServerLevel level;
    private static Item staff;
    private static IAnima anima;

    @BeforeAll
    static void start() {
        // Loading NeoVitae with the mod is what lets the compat staff item exist.
        ModLoader.load(NeoVitae.class);
        server = TestHost.server("tools");
        player = server.join("Smith");
        level = server.overworld();
        staff = NeoVitaeCompat.STAFF.get();
        // The API keeps one anima per UUID, so this is the same object the staff's effects change.
        anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
    }

    @BeforeEach
    void reset() {
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, ItemStack.EMPTY);
        level.getEntitiesOfClass(Mob.class, new AABB(-99, -99, -99, 99, 99, 99)).forEach(Mob::discard);
        level.getEntitiesOfClass(ItemEntity.class, new AABB(-99, -99, -99, 99, 99, 99)).forEach(ItemEntity::discard);
        player.setPos(0, 0, 0);
        level.setBiome(new Biome(0.8F));
        // Syphons exactly the current amount, leaving zero; the anima test counts up from there.
        anima.syphon(AnimaTicket.create(anima.getCurrentEV()));
    }

    /**
     * Returns the held stack itself, so a test can set its damage and later read the wear on it.
     */
    private static ItemStack hold(String... materials) {
        ItemStack stack = TestHost.tool(staff, materials);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Every mob stands at z 2 on the given x; tests give each mob its own x so their health and
     * drops stay apart.
     */
    private static Mob mob(EntityType<?> type, double x) {
        return TestHost.mob(level, type, x, 0, 2);
    }

    private static Identifier id(String path) {
        return Identifier.parse(path);
    }

    /**
     * One "id=level" string per trait, in the order collect returns them.
     */
    private static List<String> levels(ItemStack stack) {
        return ToolTraits.collect(stack).stream().map(t -> t.id() + "=" + t.level()).toList();
    }

    @Test
    void traitsComeFromThePartsByRoleThenTheToolSummedAndCapped() {
        ItemStack built = TestHost.tool(staff, "test:iron", "test:iron", "test:iron");
        assertEquals(List.of("hephaestus_tools:heavy=1", "test:ranked=3", "hephaestus_tools:lightweight=1"), levels(built));
        // Syncing an empty list leaves no known traits, so the same stack resolves to none until a
        // reload brings all three back.
        TraitManager.receiveSync(List.of());
        assertEquals(List.of(), levels(built));
        server.reloadResources();
        assertEquals(3, levels(built).size());
    }

    @Test
    void partsWithoutTraitsTakeTheHeadsButUnresolvedIdsGiveNone() {
        MaterialId odd = new MaterialId(id("test:odd"));
        List<TraitEntry> heavy = List.of(new TraitEntry(id("hephaestus_tools:heavy"), 1));
        // test:odd has no traits of its own: slots 0 and 2 take heavy, slot 1 takes nothing.
        assertEquals(heavy, ToolTraits.ofSlot(odd, 0));
        assertEquals(List.of(), ToolTraits.ofSlot(odd, 1));
        assertEquals(heavy, ToolTraits.ofSlot(odd, 2));
        // A material id with no definition gives no traits at slot 0.
        assertEquals(List.of(), ToolTraits.ofSlot(new MaterialId(id("test:missing")), 0));
    }

    @Test
    void statsRunThroughTheStatEffects() {
        ItemStack heavy = TestHost.tool(staff, "test:heavy");
        // Heavy: +20% attack damage and -0.4 attack speed; the staff adds 1 damage of its own.
        assertEquals(4 * 1.2F + 1, ToolStack.getAttackDamage(heavy), 1e-4);
        // The base attack speed of 1.6 minus 0.4 gives 1.2.
        assertEquals(1.2F, ToolStack.getAttackSpeed(heavy), 1e-4);
        // Max damage is read from the durability stat of 100.
        assertEquals(100, heavy.getMaxDamage());
        assertTrue(ToolStack.stats(TestHost.tool(staff, "test:unbreakable")).indestructible);
    }

    @Test
    void addsAndMultipliesApplyInTheirOrder() {
        // Both start from attack damage 4 yet end at 9 and 8, so the relative order of the add and
        // the multiply changes the result.
        assertEquals(9F, ToolStack.stats(TestHost.tool(staff, "test:add_then_multiply")).attackDamage(), 1e-4);
        assertEquals(8F, ToolStack.stats(TestHost.tool(staff, "test:multiply_then_add")).attackDamage(), 1e-4);
    }

    @Test
    void miningSpeedGrowsWithDepthAndStopsWhenBroken() {
        ItemStack dwarven = hold("test:dwarven");
        // At y -50 the base mining speed of 4 rises to 4.8; at y 10 it stays at 4.
        player.setPos(0, -50, 0);
        assertEquals(4.8F, player.getDestroySpeed(STONE, BELOW), 1e-4);
        player.setPos(0, 10, 0);
        assertEquals(4F, player.getDestroySpeed(STONE, BELOW), 1e-4);
        // At damage 100, the full durability, the tool counts as broken and mines at 0.
        dwarven.setDamageValue(100);
        assertEquals(0F, player.getDestroySpeed(STONE, BELOW), 1e-4);
    }

    @Test
    void scalesAtTheirEdges() {
        // At half durability, 50 of 100, stonebound mines at 5 instead of 4.
        hold("test:stonebound").setDamageValue(50);
        assertEquals(5F, player.getDestroySpeed(STONE, BELOW), 1e-4);
        // Temperate leaves 4 at the reset temperature of 0.8 and gives 7 at temperature 0.
        ItemStack temperate = hold("test:temperate");
        assertEquals(4F, player.getDestroySpeed(STONE, BELOW), 1e-4);
        level.setBiome(new Biome(0F));
        assertEquals(7F, player.getDestroySpeed(STONE, BELOW), 1e-4);
        // A mining context has no target, so the target-armor scale reads 0 there.
        assertEquals(0F, TargetArmorScale.INSTANCE.value(EffectContext.mining(player, temperate, STONE, BELOW)));
        hold("test:pierce");
        Mob armored = mob(EntityType.PIG, 0);
        // With 30 armor the pig still loses 5 health to the pierce staff.
        armored.armor = 30;
        player.attack(armored);
        assertEquals(15F, armored.getHealth(), 1e-4);
    }

    @Test
    void meleeHitsGetBonusDamageWhereTheirConditionsHold() {
        hold("test:smite");
        Mob zombie = mob(EntityType.ZOMBIE, 0);
        Mob pig = mob(EntityType.PIG, 1);
        // Smite takes 3.5 from the zombie but only 1 from the pig, so its bonus lands on the
        // zombie alone.
        player.attack(zombie);
        player.attack(pig);
        assertEquals(16.5F, zombie.getHealth(), 1e-4);
        assertEquals(19F, pig.getHealth(), 1e-4);
        hold("test:shock");
        Mob wet = mob(EntityType.PIG, 2);
        // Being wet lets the shock bonus apply, so this pig loses 3.5 rather than 1.
        wet.wet = true;
        player.attack(wet);
        assertEquals(16.5F, wet.getHealth(), 1e-4);
        // Jagged at half durability takes 2.5.
        hold("test:jagged").setDamageValue(50);
        Mob worn = mob(EntityType.PIG, 3);
        player.attack(worn);
        assertEquals(17.5F, worn.getHealth(), 1e-4);
    }

    /**
     * One block wide around x and spanning z 1 to 3, so it catches drops of the mob spawned at (x,
     * 0, 2) and not those of mobs 10 blocks away.
     */
    private static List<ItemEntity> dropsAt(double x) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(x - 0.5, -1, 1, x + 0.5, 1, 3));
    }

    @Test
    void beheadingDropsOneHeadAndPlayersTheirOwn() {
        hold("test:sure_behead");
        Mob zombie = mob(EntityType.ZOMBIE, 10);
        Mob looted = mob(EntityType.ZOMBIE, 20);
        looted.deathLoot.add(new ItemStack(Items.ZOMBIE_HEAD));
        ServerPlayer victim = server.join("Victim");
        victim.setPos(30, 0, 2);
        // Each target is set to 1 health so the single hit kills it and the head drop can be
        // checked.
        for (var target : List.of(zombie, looted, victim)) {
            target.setHealth(1);
            player.attack(target);
        }
        assertTrue(dropsAt(10).getFirst().getItem().is(Items.ZOMBIE_HEAD));
        // A zombie whose loot already holds a zombie head still drops just one item.
        assertEquals(1, dropsAt(20).size());
        ItemStack head = dropsAt(30).getFirst().getItem();
        assertTrue(head.is(Items.PLAYER_HEAD));
        // A player victim drops a player head carrying their own game profile.
        assertEquals(victim.getGameProfile(), head.get(DataComponents.PROFILE).profile());
    }

    @Test
    void hitsAndMinedBlocksWearTheToolUntilItBreaksButStays() {
        ItemStack tool = hold("test:heavy");
        // Two points from broken: a hit brings damage to 99, mining one stone brings it to 100,
        // and a further hit adds nothing.
        tool.setDamageValue(98);
        player.attack(mob(EntityType.PIG, 0));
        assertEquals(99, tool.getDamageValue());
        level.setBlock(BELOW, STONE, 3);
        player.destroyBlock(BELOW);
        assertEquals(100, tool.getDamageValue());
        player.attack(mob(EntityType.PIG, 1));
        assertEquals(100, tool.getDamageValue());
        // The broken tool is not destroyed: the same stack stays in the main hand but is unusable,
        // so using it fails.
        assertSame(tool, player.getMainHandItem());
        assertFalse(ToolStack.isUsable(tool));
        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
        ItemStack unbreakable = hold("test:unbreakable");
        player.attack(mob(EntityType.PIG, 2));
        assertEquals(0, unbreakable.getDamageValue());
    }

    @Test
    void inventoryTicksRepairAndPullItemsInHand() {
        // Fully worn and outside the hand in slot 5, the cultivated tool still regains one point
        // from a single player tick.
        ItemStack cultivated = TestHost.tool(staff, "test:cultivated");
        cultivated.setDamageValue(100);
        player.getInventory().setItem(5, cultivated);
        level.setGameTime(40);
        player.tick();
        assertEquals(99, cultivated.getDamageValue());
        // Held in the main hand, the magnetic tool gives the stick at x 3 a velocity toward the
        // player at x 0.
        ItemStack magnet = hold("test:magnetic");
        ItemEntity stick = new ItemEntity(level, 3, 0, 0, new ItemStack(Items.STICK));
        level.addFreshEntity(stick);
        level.setGameTime(45);
        player.tick();
        assertTrue(stick.getDeltaMovement().x < 0);
        // Moved out of the hand into slot 6, the tool no longer pulls the stick.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(6, magnet);
        stick.setDeltaMovement(Vec3.ZERO);
        level.setGameTime(50);
        player.tick();
        assertEquals(0, stick.getDeltaMovement().x);
    }

    @Test
    void brokenToolsRunOnlyEffectsThatTickWhileBroken() {
        // A broken smite staff deals the zombie only 1, so its bonus is off.
        hold("test:smite").setDamageValue(100);
        Mob zombie = mob(EntityType.ZOMBIE, 0);
        player.attack(zombie);
        assertEquals(19F, zombie.getHealth(), 1e-4);
        // A broken magnetic tool does not pull, so its tick is not among those that run while
        // broken.
        hold("test:magnetic").setDamageValue(100);
        ItemEntity stick = new ItemEntity(level, 3, 0, 0, new ItemStack(Items.STICK));
        level.addFreshEntity(stick);
        level.setGameTime(55);
        player.tick();
        assertEquals(0, stick.getDeltaMovement().x);
    }

    /**
     * Holds the bow, charges it for 20 use ticks and releases it, then makes the arrow found
     * within two blocks of the player hit a fresh pig directly.
     */
    private static float arrowDamage(ItemStack bow) {
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        Mob target = mob(EntityType.PIG, 0);
        player.useItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < 20; i++) player.updateUsingItem();
        player.releaseUsingItem();
        level.getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(2)).getFirst()
                .onHitEntity(new EntityHitResult(target, target.position()));
        return 20 - target.getHealth();
    }

    @Test
    void arrowsOfTheModsBowDealItsMultiplier() {
        ItemStack bow = new ItemStack(ModItems.BOW.get());
        CompoundTag stats = new CompoundTag();
        // Only DAMAGE_MULT is set; the arrow from the mod's bow then deals 12, against 6 from a
        // vanilla bow.
        stats.putFloat(ToolStats.DAMAGE_MULT, 2F);
        CompoundTag tag = new CompoundTag();
        tag.put(ToolStack.STATS_KEY, stats);
        bow.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        assertEquals(12F, arrowDamage(bow), 1e-4);
        assertEquals(6F, arrowDamage(new ItemStack(Items.BOW)), 1e-4);
        Mob pig = mob(EntityType.PIG, 1);
        // Swung in melee the same bow deals 1, so the multiplier is not applied to this hit.
        player.attack(pig);
        assertEquals(19F, pig.getHealth(), 1e-4);
    }

    @Test
    void animaPaysForHitsWearAndRepairs() {
        hold("test:siphon");
        // From zero, one siphon hit yields 2 anima.
        player.attack(mob(EntityType.PIG, 0));
        assertEquals(2, anima.getCurrentEV());
        // Adding 98 brings anima to 100 before the pact staff is used.
        anima.add(AnimaTicket.create(98), Integer.MAX_VALUE);
        ItemStack pact = hold("test:pact");
        // The pact hit costs 10 anima and no durability.
        player.attack(mob(EntityType.PIG, 1));
        assertEquals(0, pact.getDamageValue());
        assertEquals(90, anima.getCurrentEV());
        // With anima drained to 0, the next pact hit wears the tool by 1 instead.
        anima.syphon(AnimaTicket.create(90));
        player.attack(mob(EntityType.PIG, 2));
        assertEquals(1, pact.getDamageValue());
        anima.add(AnimaTicket.create(100), Integer.MAX_VALUE);
        // Starting at 100 anima and damage 10, one tick of mend repairs 3 points for 5 anima.
        hold("test:mend").setDamageValue(10);
        player.tick();
        assertEquals(7, player.getMainHandItem().getDamageValue());
        assertEquals(95, anima.getCurrentEV());
    }
}
