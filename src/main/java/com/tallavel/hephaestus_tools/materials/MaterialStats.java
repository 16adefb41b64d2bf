package com.tallavel.hephaestus_tools.materials;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.materials.trait.TraitEntry;

import java.util.List;
import java.util.Optional;

/**
 * What a material brings to one part: an explicit trait list, or a single trait id as written
 * (resolved when the tool's traits are collected).
 */
public record MaterialStats(Optional<List<TraitEntry>> traits, Optional<String> trait) {
    public static final MaterialStats EMPTY = new MaterialStats(Optional.empty(), Optional.empty());

    public static final Codec<MaterialStats> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            TraitEntry.CODEC.listOf().optionalFieldOf("traits").forGetter(MaterialStats::traits),
            Codec.STRING.optionalFieldOf("trait").forGetter(MaterialStats::trait)
    ).apply(instance, MaterialStats::new));

    public boolean hasTrait() {
        return trait.isPresent();
    }

    public String traitId() {
        return trait.orElse("");
    }
}
