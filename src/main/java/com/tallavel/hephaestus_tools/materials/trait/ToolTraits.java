package com.tallavel.hephaestus_tools.materials.trait;

import com.tallavel.hephaestus_tools.effect.ActiveEffect;
import com.tallavel.hephaestus_tools.effect.ToolEffect;
import com.tallavel.hephaestus_tools.materials.DefinitionId;
import com.tallavel.hephaestus_tools.materials.Material;
import com.tallavel.hephaestus_tools.materials.MaterialId;
import com.tallavel.hephaestus_tools.materials.MaterialManager;
import com.tallavel.hephaestus_tools.materials.MaterialStats;
import com.tallavel.hephaestus_tools.tools.helper.ToolBuildHandler;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A tool's traits, collected once per tool and material list and cached until the next
 * {@link #invalidate()}.
 *
 * <p>Collection order is deterministic: the materials' slots first, then the tool type's own
 * traits. Levels of the same trait are summed and capped by the trait's {@code max_level}.
 */
public final class ToolTraits {

    /**
     * Reaching this size clears the whole cache rather than evicting single entries.
     */
    private static final int MAX_CACHED = 4096;

    /** A trait instance on a tool: definition plus the accumulated level. */
    public record TraitInstance(Identifier id, TraitDefinition definition, int level) {}

    /**
     * Equality goes by the material list's contents. The stored key holds its own copy, so callers
     * changing their list cannot corrupt it.
     */
    private record CacheKey(Item tool, List<MaterialId> materials) {}

    private record Collected(int generation, List<TraitInstance> traits, List<ActiveEffect> effects, int fingerprint) {}

    private static final Map<CacheKey, Collected> CACHE = new ConcurrentHashMap<>();
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private ToolTraits() {}

    public static void invalidate() {
        // Bumping the generation before clearing means an entry computed against the old maps and
        // stored after the clear is rejected on its next lookup.
        GENERATION.incrementAndGet();
        CACHE.clear();
    }

    /** The traits of a tool stack, from the materials it records. */
    public static List<TraitInstance> collect(ItemStack tool) {
        return collect(tool.getItem(), ToolStack.getMaterials(tool));
    }

    /** The traits a tool carries with the given materials. */
    public static List<TraitInstance> collect(Item tool, List<MaterialId> materials) {
        // A null material list returns an empty list without touching the cache.
        if (materials == null)
            return List.of();
        return cached(tool, materials).traits();
    }

    /** The accumulated level of one trait (0 when the tool does not carry it). */
    public static int level(ItemStack tool, Identifier trait) {
        for (TraitInstance instance : collect(tool)) {
            if (instance.id().equals(trait))
                return instance.level();
        }
        return 0;
    }

    /**
     * The active effects a tool built with these materials carries. Cached like
     * {@link #collect(Item, List)}'s traits, with a constant-time {@link #fingerprint(Item, List)}.
     */
    public static List<ActiveEffect> effects(Item tool, List<MaterialId> materials) {
        if (materials == null)
            return List.of();
        return cached(tool, materials).effects();
    }

    /** Folds the traits of a tool: ids, levels and the definitions' own fingerprints. */
    public static int fingerprint(Item tool, List<MaterialId> materials) {
        if (materials == null)
            return 1;
        return cached(tool, materials).fingerprint();
    }

    private static Collected cached(Item tool, List<MaterialId> materials) {
        // Read before computing. If invalidate runs mid-compute, the entry keeps the old stamp and
        // is recomputed next time.
        int generation = GENERATION.get();
        Collected found = CACHE.get(new CacheKey(tool, materials));
        if (found != null && found.generation() == generation)
            return found;

        List<TraitInstance> traits = compute(tool, materials);
        List<ActiveEffect> effects = new ArrayList<>();
        for (TraitInstance trait : traits)
            for (ToolEffect effect : trait.definition().effects())
                effects.add(new ActiveEffect(effect, trait.level()));
        Collected fresh = new Collected(generation, traits, List.copyOf(effects), hash(traits));
        if (CACHE.size() >= MAX_CACHED)
            CACHE.clear();
        // Stores a copy of the materials, never the caller's list.
        CACHE.put(new CacheKey(tool, Collections.unmodifiableList(new ArrayList<>(materials))), fresh);
        return fresh;
    }

    private static List<TraitInstance> compute(Item tool, List<MaterialId> materials) {
        List<TraitInstance> out = new ArrayList<>();
        List<Item> layoutParts = ToolBuildHandler.getToolParts(tool);
        // Insertion order fixes output order, which the fingerprint depends on.
        Map<Identifier, Integer> levels = new LinkedHashMap<>();
        // Each material's traits for the role of its slot, then the tool type's own.
        for (int i = 0; i < materials.size(); i++)
            for (TraitEntry t : ofSlot(materials.get(i), ToolBuildHandler.partRole(layoutParts, i)))
                levels.merge(t.id(), t.level(), Integer::sum);
        for (TraitEntry t : ToolTraitManager.getInstance().get(tool))
            levels.merge(t.id(), t.level(), Integer::sum);
        TraitManager traits = TraitManager.getInstance();
        // Ids with no loaded definition are dropped. Levels are capped: two parts at level 1 plus
        // the tool at level 1 sum to 3, and with max_level 2 collect as 2.
        levels.forEach((id, level) -> traits.get(id).ifPresent(def ->
            out.add(new TraitInstance(id, def, Math.min(level, def.maxLevel())))));
        return List.copyOf(out);
    }

    /** The tool type's own traits, folding duplicates and capping by the definition. */
    public static List<TraitInstance> ofTool(Item tool) {
        Map<Identifier, Integer> levels = new LinkedHashMap<>();
        for (TraitEntry t : ToolTraitManager.getInstance().get(tool))
            levels.merge(t.id(), t.level(), Integer::sum);
        TraitManager traits = TraitManager.getInstance();
        List<TraitInstance> out = new ArrayList<>();
        levels.forEach((id, level) -> traits.get(id).ifPresent(def ->
            out.add(new TraitInstance(id, def, Math.min(level, def.maxLevel())))));
        return out;
    }

    private static int hash(List<TraitInstance> collected) {
        int hash = 1;
        TraitManager traits = TraitManager.getInstance();
        for (TraitInstance trait : collected) {
            // Order-sensitive: the same traits in another order give a different value.
            hash = 31 * hash + trait.id().hashCode();
            hash = 31 * hash + trait.level();
            hash = 31 * hash + traits.fingerprint(trait.id());
        }
        return hash;
    }

    /** The traits one part of a material brings into a tool: the slot's pick, else the head's. */
    public static List<TraitEntry> ofSlot(MaterialId material, int role) {
        Material mat = MaterialManager.getInstance().getMaterial(material);
        if (mat == null)
            return List.of();
        // The head's traits are the fallback for any slot whose stats declare none.
        List<TraitEntry> head = declared(mat.headStats()).orElse(List.of());
        return switch (role) {
            // Role 2 reads binding stats; every role other than 0 and 2 reads handle stats.
            case 0 -> head;                                         // the head part
            case 2 -> declared(mat.bindingStats()).orElse(head);    // the binding
            default -> declared(mat.handleStats()).orElse(head);    // the handle (and the fallback slots)
        };
    }

    private static Optional<List<TraitEntry>> declared(MaterialStats stats) {
        // An explicit trait list wins over the single trait id.
        if (stats.traits().isPresent())
            return stats.traits();
        if (!stats.hasTrait())
            return Optional.empty();
        // An id that does not resolve still gives a present empty list. Unlike Optional.empty,
        // that does not fall back to the head's traits.
        return Optional.of(
            DefinitionId.resolve(stats.traitId()).map(id -> List.of(new TraitEntry(id, 1))).orElse(List.of()));
    }

    /**
     * The resolved traits one part brings, folded like {@link #ofTool(Item)} folds the tool's:
     * summed levels capped by the definition.
     */
    public static List<TraitInstance> ofPart(MaterialId material, int role) {
        Map<Identifier, Integer> levels = new LinkedHashMap<>();
        for (TraitEntry t : ofSlot(material, role))
            levels.merge(t.id(), t.level(), Integer::sum);
        TraitManager traits = TraitManager.getInstance();
        List<TraitInstance> out = new ArrayList<>();
        levels.forEach((id, level) -> traits.get(id).ifPresent(def ->
            out.add(new TraitInstance(id, def, Math.min(level, def.maxLevel())))));
        return out;
    }

    /** The localisation key of a trait's display name: {@code trait.<ns>.<path>}. */
    public static String nameKey(Identifier trait) {
        return trait.toLanguageKey("trait");
    }

    /** The localisation key of a trait's description: {@code trait.<ns>.<path>.desc}. */
    public static String descriptionKey(Identifier trait) {
        return trait.toLanguageKey("trait", "desc");
    }
}
