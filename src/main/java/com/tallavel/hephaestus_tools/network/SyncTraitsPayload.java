package com.tallavel.hephaestus_tools.network;

import com.tallavel.hephaestus_tools.materials.trait.TraitDefinition;
import com.tallavel.hephaestus_tools.materials.trait.TraitManager;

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
 * Server → client: the server trait definitions loaded from the {@code hephaestus_tools/traits}
 * datapack folder. Sent on datapack sync.
 */
public record SyncTraitsPayload(List<Entry> traits) implements CustomPacketPayload {

    /**
     * The identifier/definition pair carried by the payload; public because it is the element
     * type of the public {@link #traits()} list.
     */
    public record Entry(Identifier id, TraitDefinition definition) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Entry::id,
                ByteBufCodecs.fromCodecWithRegistries(TraitDefinition.CODEC), Entry::definition,
                Entry::new);
    }

    public static final Type<SyncTraitsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hephaestus_tools", "sync_traits"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTraitsPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncTraitsPayload::traits,
            SyncTraitsPayload::new);

    /**
     * The map's iteration order becomes the list order, and receiveSync rebuilds the client map in
     * that order.
     */
    public static SyncTraitsPayload of(Map<Identifier, TraitDefinition> traits) {
        List<Entry> entries = new ArrayList<>();
        traits.forEach((id, definition) -> entries.add(new Entry(id, definition)));
        return new SyncTraitsPayload(List.copyOf(entries));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Applies the received traits on the main thread. */
    public static void handle(SyncTraitsPayload payload, IPayloadContext ctx) {
        // The handler can run off the main thread, so publishing is queued onto it.
        ctx.enqueueWork(() -> TraitManager.receiveSync(payload.traits()));
    }
}
