/*
 * Names eight tiers in the mod namespace and keeps two fixed views of them: a position list used
 * to compare tiers, and a map from each id to its mining level and block tag. Both are built once
 * when the class loads and cannot be changed afterwards. Callers read them through definitions(),
 * get(), byPosition() and position().
 */
package com.tallavel.hephaestus_tools.materials.tier;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * The built-in Tiers, with their mining level and incorrect-for tag.
 */
public final class BuiltInTiers {

    /**
     * These ids are declared before POSITIONS and DEFINITIONS because static fields are set in
     * textual order. If they came later, List.of would throw on null elements and build() would
     * store null keys. Each id has the form hephaestus_tools:<path>.
     */
    public static final Identifier WOOD = id("wood");
    public static final Identifier STONE = id("stone");
    public static final Identifier IRON = id("iron");
    public static final Identifier DIAMOND = id("diamond");
    public static final Identifier GOLD = id("gold");
    public static final Identifier NETHERITE = id("netherite");
    public static final Identifier ADAMANTITE = id("adamantite");
    public static final Identifier AURICHALCUM = id("aurichalcum");

    /**
     * The canonical order: the comparisons between Tiers are position
     * comparisons. Gold sits between diamond and netherite.
     */
    private static final List<Identifier> POSITIONS = List.of(
            WOOD, STONE, IRON, DIAMOND, GOLD, NETHERITE, ADAMANTITE, AURICHALCUM
    );

    /**
     * Built once at class load. It is unmodifiable, so the map returned by definitions() cannot be
     * altered.
     */
    private static final Map<Identifier, TierDefinition> DEFINITIONS = build();

    private BuiltInTiers() {
    }

    public static Map<Identifier, TierDefinition> definitions() {
        return DEFINITIONS;
    }

    public static Optional<TierDefinition> get(Identifier id) {
        return Optional.ofNullable(DEFINITIONS.get(id));
    }

    /**
     * The Tier in the given position in the canonical order (wood if
     * the position is not valid).
     */
    public static Identifier byPosition(int position) {
        // For example, byPosition(4) gives GOLD, while byPosition(8) or byPosition(-1) falls back
        // to WOOD.
        return position >= 0 && position < POSITIONS.size()
                ? POSITIONS.get(position) : WOOD;
    }

    /**
     * The position in the canonical order: any comparison between
     * Tiers is done with this.
     */
    public static OptionalInt position(Identifier id) {
        // indexOf matches ids by equals, so an id outside the eight built-ins, such as a datapack
        // tier, gives an empty result.
        int position = POSITIONS.indexOf(id);
        return position < 0 ? OptionalInt.empty() : OptionalInt.of(position);
    }

    private static Map<Identifier, TierDefinition> build() {
        Map<Identifier, TierDefinition> out = new LinkedHashMap<>();
        // The mining level is separate from the position. Gold has position 4 but mining level 0,
        // so comparing positions ranks gold above diamond while comparing mining levels ranks it
        // with wood.
        out.put(WOOD, new TierDefinition(0, BlockTags.INCORRECT_FOR_WOODEN_TOOL));
        out.put(STONE, new TierDefinition(1, BlockTags.INCORRECT_FOR_STONE_TOOL));
        out.put(IRON, new TierDefinition(2, BlockTags.INCORRECT_FOR_IRON_TOOL));
        out.put(DIAMOND, new TierDefinition(3, BlockTags.INCORRECT_FOR_DIAMOND_TOOL));
        // Same mining level as wood
        out.put(GOLD, new TierDefinition(0, BlockTags.INCORRECT_FOR_GOLD_TOOL));
        out.put(NETHERITE, new TierDefinition(4, BlockTags.INCORRECT_FOR_NETHERITE_TOOL));
        // The two mod tiers use block tags in the mod namespace, e.g.
        // hephaestus_tools:incorrect_for_adamantite_tool, where vanilla tiers use the BlockTags
        // constants.
        out.put(ADAMANTITE, new TierDefinition(5,
                modTag("incorrect_for_adamantite_tool")));
        out.put(AURICHALCUM, new TierDefinition(6,
                modTag("incorrect_for_aurichalcum_tool")));
        // Entries are inserted in the same order as POSITIONS, so iterating the map follows the
        // canonical order.
        return Collections.unmodifiableMap(out);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("hephaestus_tools", path);
    }

    private static TagKey<Block> modTag(String path) {
        return TagKey.create(Registries.BLOCK, id(path));
    }
}
