// Stand-in for the Minecraft Forge dedicated server program: loads the mod, ticks, takes clients on 127.0.0.1 and typed commands.
package net.minecraft.server;

import de.maxhenkel.voicechat.VoiceServer;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Unlike the real dedicated server, which reads server.properties and speaks the Minecraft
 * protocol, this one takes only a port argument, talks to clients in its own framed messages and
 * accepts its own small set of console commands.
 */
public class Main {
    private static final String HELP = "commands: tp NAME X Y Z | dim NAME DIMENSION | list | stop";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25565;
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer();
        VoiceServer voice = new VoiceServer(server);
        voice.start();

        // Only the loopback address is bound, whereas the real server listens on all addresses
        // unless server-ip is set.
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    accept(listener.accept(), server, voice);
                } catch (IOException e) {
                    return;
                }
            }
        }, "acceptor");
        acceptor.setDaemon(true);
        acceptor.start();

        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] words = line.trim().split("\\s+");
                    server.execute(() -> command(words, server, voice));
                }
            } catch (IOException e) {
                // The console closed: the server goes on until stopped.
            }
        }, "console");
        console.setDaemon(true);
        console.start();

        System.out.println("Server listening on 127.0.0.1:" + port + "; " + HELP);
        while (true) {
            long start = System.currentTimeMillis();
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** A client sends its name and its channel versions first; a refused version closes it. */
    private static void accept(Socket socket, MinecraftServer server, VoiceServer voice) throws IOException {
        ServerPlayer[] player = new ServerPlayer[1];
        Connection[] connection = new Connection[1];
        connection[0] = Connection.over(socket, (kind, data) -> {
            if (kind.equals("login")) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
                String name = buf.m_130277_();
                for (int i = buf.readInt(); i > 0; i--) {
                    SimpleChannel channel = NetworkRegistry.CHANNELS.get(buf.m_130277_());
                    String version = buf.m_130277_();
                    if (channel == null || !channel.serverAcceptedVersions.test(version)) {
                        System.out.println(name + " refused: channel version " + version);
                        connection[0].send("refused", ("Incompatible channel version " + version).getBytes());
                        return;
                    }
                }
                server.execute(() -> {
                    player[0] = server.login(name, connection[0]);
                    System.out.println(name + " logged in (" + player[0].m_20148_() + ")");
                });
            } else if (kind.equals("packet")) {
                SimpleChannel.receive(data, player[0], server::execute);
            }
        }, () -> server.execute(() -> {
            if (player[0] == null) return;
            server.logout(player[0]);
            voice.disconnect(player[0].m_20148_());
            System.out.println(player[0].getPlainName() + " logged out");
        }));
    }

    private static void command(String[] words, MinecraftServer server, VoiceServer voice) {
        ServerPlayer player = words.length > 1 ? find(server, words[1]) : null;
        if (words[0].equals("list")) {
            System.out.println("players:");
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                System.out.println("  " + p.getPlainName() + " at " + p.position + " in " + p.level.m_46472_().m_135782_());
            }
            System.out.println("voice groups:");
            voice.describeGroups().forEach(group -> System.out.println("  " + group));
        } else if (words[0].equals("stop")) {
            server.stop();
            voice.stop();
            System.out.println("Server stopped");
            System.exit(0);
        } else if (words[0].equals("tp") && words.length == 5 && player != null) {
            player.position = new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            System.out.println(player.getPlainName() + " is at " + player.position);
        } else if (words[0].equals("dim") && words.length == 3 && player != null) {
            // Minecraft has no dim command; there a player is moved between dimensions with
            // execute in DIMENSION run tp.
            server.changeDimension(player, words[2].contains(":") ? words[2] : "minecraft:" + words[2]);
            System.out.println(player.getPlainName() + " is in " + player.level.m_46472_().m_135782_());
        } else {
            System.out.println(words.length > 1 && player == null ? "No player " + words[1] : HELP);
        }
    }

    private static ServerPlayer find(MinecraftServer server, String name) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.getPlainName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }
}
