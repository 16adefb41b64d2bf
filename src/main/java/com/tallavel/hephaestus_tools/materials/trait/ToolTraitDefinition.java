/*
 * Pairs a tool item id with the traits one datapack file gives it. CODEC decodes it from JSON with
 * a required "tool" id and a required "traits" list of TraitEntry objects.
 */
package com.tallavel.hephaestus_tools.materials.trait;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.Identifier;

public record ToolTraitDefinition(Identifier tool, List<TraitEntry> traits) {

    public static final Codec<ToolTraitDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("tool").forGetter(ToolTraitDefinition::tool),
            TraitEntry.CODEC.listOf().fieldOf("traits").forGetter(ToolTraitDefinition::traits)
    ).apply(instance, ToolTraitDefinition::new));
}
