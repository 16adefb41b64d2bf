// Stand-in for NeoForge's PacketDistributor: each payload is encoded with its registered codec,
// decoded as the player's client would, and handled there.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    private record ClientContext(Player player) implements IPayloadContext {
        /**
         * Runs the task at once on the sending thread, so the returned future is already complete.
         * NeoForge instead queues the task for the client's main thread.
         */
        public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, Runnable::run); }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(player, payload);
        for (CustomPacketPayload other : others) deliver(player, other);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... others) {
        MinecraftServer.current().getPlayers().forEach(player -> sendToPlayer(player, payload, others));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
        PayloadRegistrar.Entry<T> entry = PayloadRegistrar.toClient((CustomPacketPayload.Type<T>) payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, payload);
        T decoded = entry.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        player.received.add(decoded);
        entry.handler().handle(decoded, new ClientContext(player.client.player));
    }
}
