/*
 * Carries the server's tier definitions to the client as a list of id/definition pairs. of()
 * builds the payload from an id-to-definition map. STREAM_CODEC writes that list, and handle()
 * passes the decoded list to TierManager.receiveSync inside a task queued on the context.
 */
package com.tallavel.hephaestus_tools.network;

import com.tallavel.hephaestus_tools.materials.tier.TierDefinition;
import com.tallavel.hephaestus_tools.materials.tier.TierManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server &rarr; client: the server tier definitions, each paired with its id.
 */
public record SyncTiersPayload(List<Entry> tiers) implements CustomPacketPayload {
    /**
     * Public because it is the element type of the {@link #STREAM_CODEC} below.
     */
    public record Entry(Identifier id, TierDefinition definition) {
        /**
         * Each entry is written as its identifier first, then the definition through
         * TierDefinition's own stream codec. Decoding reads the two fields in the same order and
         * rebuilds the pair with Entry::new.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Entry::id,
                TierDefinition.STREAM_CODEC, Entry::definition,
                Entry::new);
    }

    public static final Type<SyncTiersPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hephaestus_tools", "sync_tiers"));

    /**
     * The payload is just the entry list; ByteBufCodecs.list() writes an element count before the
     * entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTiersPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncTiersPayload::tiers,
            SyncTiersPayload::new);

    public static SyncTiersPayload of(Map<Identifier, TierDefinition> tiers) {
        List<Entry> entries = new ArrayList<>();
        // forEach follows the map's iteration order, so a LinkedHashMap source keeps its insertion
        // order in the list and on the wire.
        tiers.forEach((id, definition) -> entries.add(new Entry(id, definition)));
        // List.copyOf makes the carried list unmodifiable, so the payload cannot change after it
        // is built.
        return new SyncTiersPayload(List.copyOf(entries));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Applies the received tiers on the main thread. */
    public static void handle(SyncTiersPayload payload, IPayloadContext ctx) {
        // The list reaches TierManager.receiveSync in the order it was decoded.
        ctx.enqueueWork(() -> TierManager.receiveSync(payload.tiers()));
    }
}
