/*
 * Gives each material a stats record for each of three tool parts. In JSON each of "head",
 * "handle" and "binding" may be left out and then decodes to MaterialStats.EMPTY, so a material
 * file only has to name the parts it supplies.
 */
package com.tallavel.hephaestus_tools.materials;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A material: the stats it brings as a tool's head, handle or binding. */
public record Material(MaterialStats headStats, MaterialStats handleStats, MaterialStats bindingStats) {
    public static final Codec<Material> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MaterialStats.CODEC.optionalFieldOf("head", MaterialStats.EMPTY).forGetter(Material::headStats),
            MaterialStats.CODEC.optionalFieldOf("handle", MaterialStats.EMPTY).forGetter(Material::handleStats),
            MaterialStats.CODEC.optionalFieldOf("binding", MaterialStats.EMPTY).forGetter(Material::bindingStats)
    ).apply(instance, Material::new));
}
