package com.cyderel.planar;

import com.cyderel.planar.client.gui.HUDPhoneRenderer;
import com.cyderel.planar.network.CallStatusPacket;
import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.VoiceServer;

import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod loaded once as the game loads it (client side, so with an integrated server), a server
 * and voice server per test, and clients that each keep their own phone, player, level and screen
 * on the one Minecraft instance while they act.
 */
public class World {
    public static final int ESCAPE = 256, ENTER = 257, BACKSPACE = 259, RIGHT = 262, LEFT = 263, DOWN = 264, UP = 265, PAGE_UP = 266;
    public static final Minecraft MC = Minecraft.m_91087_();
    public static final IEventBus MOD_BUS = ModLoader.load(Dist.CLIENT);
    /**
     * HUDPhoneRenderer's static INSTANCE, which act swaps so that code reading it sees the acting
     * client's phone.
     */
    private static final Field PHONE;

    static {
        // Posted once, so every client shares these key mappings and overlays on the one
        // Minecraft.
        MOD_BUS.post(new RegisterKeyMappingsEvent(MC.keyMappings));
        MOD_BUS.post(new RegisterGuiOverlaysEvent(MC.overlays));
        try {
            PHONE = HUDPhoneRenderer.class.getDeclaredField("INSTANCE");
            PHONE.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // A missing field fails class set-up, so every test stops at once.
            throw new IllegalStateException(e);
        }
    }

    public final MinecraftServer server = new MinecraftServer();
    public final VoiceServer voice = new VoiceServer(server);
    private final List<Client> clients = new ArrayList<>();

    public World() {
        voice.start();
    }

    public class Client {
        public final HUDPhoneRenderer phone = new HUDPhoneRenderer();
        public final LocalPlayer player;
        public final ServerPlayer serverPlayer;
        private final ClientPacketListener connection;
        private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
        private final List<byte[]> packets = new ArrayList<>();
        private ClientLevel level;
        private Screen screen;

        Client(String name) {
            player = new LocalPlayer(name);
            // This client's packets run on the server's executor, with this client's server player
            // as sender.
            connection = new ClientPacketListener(new Connection((kind, data) ->
                    SimpleChannel.receive(data, sender(), server::execute)));
            serverPlayer = server.login(name, new Connection(this::fromServer));
        }

        /**
         * This goes through a method because the lambda above is built before serverPlayer is
         * assigned, and reading the field there would not compile.
         */
        private ServerPlayer sender() {
            return serverPlayer;
        }

        /**
         * Packets are kept for statuses(), and their handlers are queued to run only in pump,
         * under act, so they see this client's state.
         */
        private void fromServer(String kind, byte[] data) {
            if (kind.equals("packet")) {
                packets.add(data);
                SimpleChannel.receive(data, null, tasks::add);
                return;
            }
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
            if (kind.equals("dimension")) {
                level = new ClientLevel(ResourceKey.of(buf.m_130277_()));
            } else {
                // Any other kind is the whole player list: a count, then an id and a name for each
                // player. A count of 0 leaves the list empty.
                connection.players.clear();
                for (int i = buf.readInt(); i > 0; i--) {
                    connection.players.add(new PlayerInfo(new GameProfile(buf.m_130259_(), buf.m_130277_())));
                }
            }
        }

        /** Runs the work as this client: its phone, player, level and screen are the game's. */
        public void act(Runnable work) {
            // Nothing restores the previous client: the game keeps this client's state until the
            // next act.
            try {
                PHONE.set(null, phone);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            MC.f_91074_ = player;
            MC.f_91073_ = level;
            MC.f_91080_ = screen;
            MC.setConnection(connection);
            work.run();
            // Saved back because the work may open or close a screen.
            screen = MC.f_91080_;
        }

        /**
         * Presses the keys one by one, each followed by the server's and the clients' work, then one
         * frame of this client, as the game draws between them.
         */
        public void press(int... keys) {
            for (int key : keys) {
                // Each key's effects reach the server and come back before the next key.
                act(() -> MC.pressKey(key));
                pump();
                texts();
            }
        }

        /** Draws one frame of this client and returns the texts drawn by the HUD overlays and the open screen. */
        public List<String> texts() {
            List<String> texts = new ArrayList<>();
            act(() -> texts.addAll(MC.render(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()).texts));
            return texts;
        }

        /** The call statuses the server sent, as "STATUS name" (packet id 3 on the channel). */
        public List<String> statuses() {
            List<String> statuses = new ArrayList<>();
            for (byte[] data : packets) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
                // Skips the leading string, then reads the packet id. A status packet carries the
                // enum and then a name.
                buf.m_130277_();
                if (buf.readInt() == 3) statuses.add(buf.m_130066_(CallStatusPacket.Status.class) + " " + buf.m_130277_());
            }
            return statuses;
        }

        public Screen screen() {
            return screen;
        }
    }

    public Client join(String name) {
        Client client = new Client(name);
        clients.add(client);
        pump();
        return client;
    }

    public void leave(Client client) {
        // Removed first so pump stops running its tasks.
        clients.remove(client);
        server.logout(client.serverPlayer);
        voice.disconnect(client.serverPlayer.m_20148_());
        pump();
    }

    /** One server tick, then each client's queued work, a few times over. */
    public void pump() {
        // Three rounds let a packet sent by a client task reach the server and the reply reach the
        // clients within one pump.
        for (int i = 0; i < 3; i++) {
            server.tick();
            for (Client client : clients) {
                client.act(() -> {
                    for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
                });
            }
        }
    }

    /** Logs everyone out and stops the server, so that no call or station outlives the test. */
    public void close() {
        // A copy, because leave removes from clients during the loop.
        new ArrayList<>(clients).forEach(this::leave);
        server.stop();
        voice.stop();
    }
}
