// Stand-in for Minecraft's dedicated server: players, dimensions, queued work and the tick, with no world.
package net.minecraft.server;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    /** The server this program runs, for packets sent to all players. */
    public static MinecraftServer running;

    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<String, ServerLevel> levels = new ConcurrentHashMap<>();

    public MinecraftServer() {
        running = this;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Queues work for the server thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public ServerLevel level(String dimension) {
        // Any dimension name makes a new level on first use in this stub; the real server's
        // getLevel gives null for a dimension that does not exist.
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(ResourceKey.of(d)));
    }

    /** One tick: the queued work, then ServerTickEvent START and END. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // START and END are posted back to back in this stub, with no world tick between them as
        // on the real server.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Logs a player in at 0 64 0 in the Overworld and tells every client who is online. */
    public ServerPlayer login(String name, Connection connection) {
        // No PlayerLoggedInEvent is posted here, unlike Forge, which fires one when a player
        // joins.
        ServerPlayer player = new ServerPlayer(name, this, level("minecraft:overworld"), connection);
        playerList.m_11314_().add(player);
        sendDimension(player);
        sendPlayerList();
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.m_11314_().remove(player);
        sendPlayerList();
    }

    public void changeDimension(ServerPlayer player, String dimension) {
        player.level = level(dimension);
        sendDimension(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public void stop() {
        // Only the event is posted in this stub; players stay connected and nothing is saved,
        // unlike the real server's shutdown.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    private void sendDimension(ServerPlayer player) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130070_(player.level.m_46472_().m_135782_().toString());
        player.connection.send("dimension", buf.readAll());
    }

    private void sendPlayerList() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(playerList.m_11314_().size());
        for (ServerPlayer player : playerList.m_11314_()) {
            buf.m_130077_(player.m_20148_());
            buf.m_130070_(player.getPlainName());
        }
        byte[] data = buf.readAll();
        playerList.m_11314_().forEach(player -> player.connection.send("players", data));
    }
}
