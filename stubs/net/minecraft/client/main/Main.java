// Stand-in for the Minecraft Forge client program: loads the mod's client side, joins the server as one player, takes typed commands.
package net.minecraft.client.main;

import com.cinemamod.mcef.MCEF;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Unlike the real client, which parses launcher options, opens a window and speaks the Minecraft
 * protocol, this one runs headless, takes a name and an address as plain arguments, logs in over
 * its own framed messages and is driven by console commands in place of keyboard and mouse.
 */
public class Main {
    private static final String HELP = "commands: press KEYCODE | type TEXT | click X Y | scale N | screenshot FILE.png | quit";

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: NAME [HOST[:PORT]]");
            return;
        }
        System.setProperty("java.awt.headless", "true");
        String name = args[0];
        String[] address = (args.length > 1 ? args[1] : "127.0.0.1").split(":");
        int port = address.length > 1 ? Integer.parseInt(address[1]) : 25565;

        Minecraft mc = Minecraft.m_91087_();
        MCEF.initialize();
        IEventBus modBus = ModLoader.load(Dist.CLIENT);
        modBus.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        modBus.post(new RegisterGuiOverlaysEvent(mc.overlays));

        Socket socket = new Socket(address[0], port);
        Connection connection = Connection.over(socket, (kind, data) -> {
            if (kind.equals("packet")) {
                SimpleChannel.receive(data, null, mc::execute);
            } else {
                mc.execute(() -> receive(mc, kind, data));
            }
        }, () -> {
            System.out.println("Disconnected");
            // Losing the server ends the program, and so does a refused login below, where the
            // real client stays open and shows a disconnect screen.
            System.exit(0);
        });
        mc.setConnection(new ClientPacketListener(connection));
        mc.f_91074_ = new LocalPlayer(name);
        FriendlyByteBuf login = new FriendlyByteBuf(Unpooled.buffer());
        login.m_130070_(name);
        login.writeInt(NetworkRegistry.CHANNELS.size());
        NetworkRegistry.CHANNELS.forEach((channelName, channel) -> {
            login.m_130070_(channelName);
            login.m_130070_(channel.version);
        });
        connection.send("login", login.readAll());

        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    mc.execute(() -> command(mc, command));
                }
            } catch (IOException e) {
                // The console closed: the client goes on until the server closes.
            }
        }, "console");
        console.setDaemon(true);
        console.start();
        System.out.println(name + " joining " + address[0] + ":" + port + "; " + HELP);
        mc.run();
    }

    private static void receive(Minecraft mc, String kind, byte[] data) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
        if (kind.equals("dimension")) {
            mc.f_91073_ = new ClientLevel(ResourceKey.of(buf.m_130277_()));
            System.out.println("In " + mc.f_91073_.m_46472_().m_135782_());
        } else if (kind.equals("players")) {
            List<PlayerInfo> players = new ArrayList<>();
            for (int i = buf.readInt(); i > 0; i--) {
                players.add(new PlayerInfo(new GameProfile(buf.m_130259_(), buf.m_130277_())));
            }
            mc.m_91403_().players.clear();
            mc.m_91403_().players.addAll(players);
            System.out.println(players.size() + " players online");
        } else if (kind.equals("refused")) {
            System.out.println(new String(data, StandardCharsets.UTF_8));
            System.exit(1);
        }
    }

    private static void command(Minecraft mc, String command) {
        String[] words = command.split("\\s+", 2);
        try {
            switch (words[0]) {
                case "press" -> mc.pressKey(Integer.parseInt(words[1].trim()));
                case "type" -> mc.typeText(words[1]);
                case "click" -> {
                    String[] xy = words[1].trim().split("\\s+");
                    mc.click(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                }
                case "scale" -> mc.resizeDisplay(Double.parseDouble(words[1].trim()));
                case "screenshot" -> {
                    ImageIO.write(mc.screenshot(), "png", new File(words[1].trim()));
                    System.out.println("Screenshot written to " + words[1].trim());
                }
                case "quit" -> System.exit(0);
                default -> System.out.println(HELP);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | IOException e) {
            System.out.println(HELP);
        }
    }
}
