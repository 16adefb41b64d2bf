package com.tallavel.hephaestus_tools.materials;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** A material's id, written like {@link DefinitionId} ids. */
public record MaterialId(Identifier id) {
    public static final Codec<MaterialId> CODEC = DefinitionId.CODEC.xmap(MaterialId::new, MaterialId::id);

    @Override
    public String toString() {
        return id.toString();
    }
}
