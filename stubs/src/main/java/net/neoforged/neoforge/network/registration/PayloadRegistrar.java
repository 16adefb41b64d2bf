// Stand-in for NeoForge's PayloadRegistrar: the codec and client handler of each payload type.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    /**
     * One static table is shared by every registrar and keyed by payload id. It holds only
     * client-bound payloads, as there is no playToServer or playBidirectional here.
     */
    private static final Map<Identifier, Entry<?>> TO_CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_CLIENT.putIfAbsent(type.id(), new Entry<>(codec, handler)) != null) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Entry<T> toClient(CustomPacketPayload.Type<T> type) {
        Entry<T> entry = (Entry<T>) TO_CLIENT.get(type.id());
        if (entry == null) throw new IllegalStateException("Attempted to send unregistered payload " + type.id());
        return entry;
    }
}
