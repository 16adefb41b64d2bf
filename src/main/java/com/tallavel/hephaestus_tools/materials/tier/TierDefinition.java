/*
 * Pairs a mining level with the tag of blocks a tier cannot mine correctly. A JSON codec reads it
 * from datapack files and a stream codec sends it to clients.
 */
package com.tallavel.hephaestus_tools.materials.tier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * The properties of a Tier: the mining level and the tag of the blocks
 * it cannot mine correctly.
 */
public record TierDefinition(int miningLevel, TagKey<Block> incorrectFor) {

    /**
     * mining_level defaults to 0 when absent. incorrect_for has no default, so a file without it
     * fails to parse.
     */
    public static final Codec<TierDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("mining_level", 0).forGetter(TierDefinition::miningLevel),
            TagKey.codec(Registries.BLOCK).fieldOf("incorrect_for").forGetter(TierDefinition::incorrectFor)
    ).apply(i, TierDefinition::new));

    /**
     * Writes the level as a VarInt followed by the tag id, and reads them back in the same order.
     */
    public static final StreamCodec<ByteBuf, TierDefinition> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TierDefinition::miningLevel,
            TagKey.streamCodec(Registries.BLOCK), TierDefinition::incorrectFor,
            TierDefinition::new
    );
}
