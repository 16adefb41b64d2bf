/*
 * Names a trait with a level, for JSON and the network. CODEC reads "id" through
 * DefinitionId.CODEC and an optional "level" of at least 1, defaulting to 1. STREAM_CODEC writes
 * the id and then a varint level.
 */
package com.tallavel.hephaestus_tools.materials.trait;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.materials.DefinitionId;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** A trait reference with a level, as declared on a tool type or inside a material stat. */
public record TraitEntry(Identifier id, int level) {

    /**
     * A level of 0 or below fails decoding rather than being clamped.
     */
    public static final Codec<TraitEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            DefinitionId.CODEC.fieldOf("id").forGetter(TraitEntry::id),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("level", 1).forGetter(TraitEntry::level)
    ).apply(instance, TraitEntry::new));

    /**
     * Field order must match on both sides: the id first, then the level.
     */
    public static final StreamCodec<ByteBuf, TraitEntry> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, TraitEntry::id,
            ByteBufCodecs.VAR_INT, TraitEntry::level,
            TraitEntry::new
    );
}
