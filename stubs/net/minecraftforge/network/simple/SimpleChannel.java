// Stand-in for Forge's SimpleChannel: packets by id, written into a FriendlyByteBuf and sent as bytes.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final String name;
    public final String version;
    public final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(String name, String version, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalStateException("Packet id " + id + " is taken on " + name);
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    public void sendToServer(Object msg) {
        Minecraft.m_91087_().m_91403_().connection.send("packet", encode(msg));
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        byte[] data = encode(msg);
        for (ServerPlayer player : target.players.get()) {
            player.connection.send("packet", data);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M msg) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered packet " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130070_(name);
        // In this stub every channel travels in one "packet" stream, named inside the payload;
        // Forge sends each channel as a custom payload under its own name.
        buf.writeInt(message.id());
        message.encoder().accept(msg, buf);
        return buf.readAll();
    }

    /** Decodes a packet that arrived and hands it to its handler; sender is null on the client. */
    public static void receive(byte[] data, ServerPlayer sender, Executor mainThread) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
        SimpleChannel channel = net.minecraftforge.network.NetworkRegistry.CHANNELS.get(buf.m_130277_());
        channel.handle(channel.byId.get(buf.readInt()), buf, new NetworkEvent.Context(sender, mainThread));
    }

    private <M> void handle(Message<M> message, FriendlyByteBuf buf, NetworkEvent.Context context) {
        message.handler().accept(message.decoder().apply(buf), () -> context);
    }
}
