/*
 * Carries, for each item id, the list of trait entries on that tool, from server to client. The
 * stream codec writes the map as an entry count followed by id/list pairs. handle() queues
 * ToolTraitManager.receiveSync with the decoded map.
 */
package com.tallavel.hephaestus_tools.network;

import com.tallavel.hephaestus_tools.materials.trait.ToolTraitManager;
import com.tallavel.hephaestus_tools.materials.trait.TraitEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: which traits each tool has, by item id.
 */
public record SyncToolTraitsPayload(Map<Identifier, List<TraitEntry>> traits) implements CustomPacketPayload {
    public static final Type<SyncToolTraitsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hephaestus_tools", "sync_tool_traits"));

    /**
     * Decoding fills a LinkedHashMap, so keys come back in wire order. Each value is a list
     * encoded element by element with TraitEntry.STREAM_CODEC.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncToolTraitsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(LinkedHashMap::new, Identifier.STREAM_CODEC, TraitEntry.STREAM_CODEC.apply(ByteBufCodecs.list())), SyncToolTraitsPayload::traits,
            SyncToolTraitsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncToolTraitsPayload payload, IPayloadContext ctx) {
        // The map is not applied during the handler call itself; it is applied only when the task
        // queued through enqueueWork runs.
        ctx.enqueueWork(() -> ToolTraitManager.receiveSync(payload.traits()));
    }
}
