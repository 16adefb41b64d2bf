package com.tallavel.hephaestus_tools.compat.neovitae;

import com.tallavel.hephaestus_tools.table.ToolRole;
import com.tallavel.hephaestus_tools.table.ToolUpgrade;
import com.tallavel.hephaestus_tools.tools.nbt.ToolConstructionData;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The staff's modifiers: {@link #level} reads a staff's built modifier chain and
 * {@link #addUpgrades} adds the matching upgrades to the catalog.
 */
public final class StaffModifiers {

    public static final Identifier BLOOD_SURGE = id("blood_surge");

    /** Shortens the charge by 15% per level. */
    public static final Identifier QUICKENING = id("quickening");

    public static final Identifier THRIFT = id("thrift");

    public static final Identifier FAR_REACH = id("far_reach");

    public static final Identifier IMPALE = id("impale");

    public static final Identifier VAMPIRIC = id("vampiric");

    public static final Identifier CORROSIVE = id("corrosive_infusion");
    public static final Identifier DESTRUCTIVE = id("destructive_infusion");
    public static final Identifier STEADFAST = id("steadfast_infusion");

    public static final Identifier VENGEFUL = id("vengeful_infusion");

    /** The infusion modifiers, in the order {@link #infusion} indexes them. */
    public static final List<Identifier> INFUSIONS = List.of(CORROSIVE, DESTRUCTIVE, STEADFAST, VENGEFUL);

    /** Every staff modifier, in catalog order. */
    public static final List<Identifier> ALL = List.of(
            BLOOD_SURGE, QUICKENING, THRIFT, FAR_REACH, IMPALE, VAMPIRIC, CORROSIVE, DESTRUCTIVE, STEADFAST, VENGEFUL);

    private StaffModifiers() {}

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("hephaestus_tools", path);
    }

    /** The level of {@code modifier} on the staff, or 0 if absent or uninitialized. */
    public static int level(ItemStack staff, Identifier modifier) {
        // A fresh stack reports 0 for every modifier, so chargeTicks applies no Quickening to it.
        if (!ToolStack.isInitialized(staff)) return 0;

        for (ToolConstructionData.ModifierEntry entry : ToolStack.getModifiers(staff)) {
            // The first entry with this id wins.
            if (entry.id().equals(modifier)) return entry.level();
        }

        return 0;
    }

    /** Which infusion the staff holds as an index into {@link #INFUSIONS}, or -1 for none. */
    public static int infusion(ItemStack staff) {
        for (int i = 0; i < INFUSIONS.size(); i++) {
            // The first infusion in list order wins. A staff holding two reports the earlier one.
            if (level(staff, INFUSIONS.get(i)) > 0) return i;
        }

        return -1;
    }

    /**
     * Adds the staff upgrades with their max level, cost item and base cost.
     */
    public static void addUpgrades(List<ToolUpgrade> registry) {
        // Call order sets catalog order and matches ALL. Quickening caps at 3, keeping its charge
        // factor at 0.55 or above.
        registry.add(upgrade(BLOOD_SURGE, 5, vitae("raw_crystal_shard"), 2));
        registry.add(upgrade(QUICKENING, 3, Items.AMETHYST_SHARD, 4));
        registry.add(upgrade(THRIFT, 5, vitae("raw_spiritus"), 2));
        registry.add(upgrade(FAR_REACH, 3, Items.ENDER_PEARL, 2));
        registry.add(upgrade(IMPALE, 3, vitae("throwing_dagger"), 2));
        registry.add(upgrade(VAMPIRIC, 3, vitae("tainted_flesh"), 2));
        registry.add(upgrade(CORROSIVE, 3, vitae("spiritus_ruina_shard"), 2));
        registry.add(upgrade(DESTRUCTIVE, 3, vitae("spiritus_nihilum_shard"), 2));
        registry.add(upgrade(STEADFAST, 3, vitae("spiritus_invictus_shard"), 2));
        registry.add(upgrade(VENGEFUL, 3, vitae("spiritus_vindicta_shard"), 2));
    }

    private static ToolUpgrade upgrade(Identifier id, int maxLevel, Item cost, int baseCost) {
        // The translation key and icon path both come from the id path. Quickening maps to
        // upgrade.hephaestus_tools.quickening and modifier_quickening.png.
        return new ToolUpgrade(
                id,
                "upgrade.hephaestus_tools." + id.getPath(),
                EnumSet.of(ToolRole.MAGIC),
                maxLevel,
                cost,
                baseCost,
                Identifier.fromNamespaceAndPath("hephaestus_tools", "textures/gui/forge_table/modifier_icon/modifier_" + id.getPath() + ".png"));
    }

    /**
     * Resolved when addUpgrades runs, so NeoVitae items must already be registered by then. An id
     * NeoVitae lacks resolves to the registry's default item, not null.
     */
    private static Item vitae(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("neovitae", path));
    }
}
