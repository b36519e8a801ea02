/*
 * Sets up one Forge SimpleChannel named planarcell:main and registers eight call and signal
 * message types on it, each with its encode, decode and handle methods. Both sides must report the
 * exact same protocol version string, or the connection is refused. The static helpers wrap the
 * channel's three send paths: to the server, to one player, and to every connected player.
 * register must run before any message is sent, because each registerMessage call takes its id
 * from the shared counter.
 */
package com.cyderel.planar.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * Both acceptance checks compare peers against this value with equals, so changing it cuts off
     * peers that still use the old one.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("planarcell", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );
    
    /**
     * Each registration takes the current value and then increments it, so ids follow registration
     * order (CallRequestPacket 0 through WaitingCallPacket 7), and both sides must register in
     * that same order.
     */
    private static int packetId = 0;
    
    public static void register() {
        CHANNEL.registerMessage(packetId++, CallRequestPacket.class,
                CallRequestPacket::encode,
                CallRequestPacket::decode,
                CallRequestPacket::handle);
        
        CHANNEL.registerMessage(packetId++, CallResponsePacket.class,
                CallResponsePacket::encode,
                CallResponsePacket::decode,
                CallResponsePacket::handle);
        
        CHANNEL.registerMessage(packetId++, IncomingCallPacket.class,
                IncomingCallPacket::encode,
                IncomingCallPacket::decode,
                IncomingCallPacket::handle);
        
        CHANNEL.registerMessage(packetId++, CallStatusPacket.class,
                CallStatusPacket::encode,
                CallStatusPacket::decode,
                CallStatusPacket::handle);
        
        CHANNEL.registerMessage(packetId++, EndCallPacket.class,
                EndCallPacket::encode,
                EndCallPacket::decode,
                EndCallPacket::handle);
        
        CHANNEL.registerMessage(packetId++, SignalSyncPacket.class,
                SignalSyncPacket::encode,
                SignalSyncPacket::decode,
                SignalSyncPacket::handle);
        
        CHANNEL.registerMessage(packetId++, CallHoldPacket.class,
                CallHoldPacket::encode,
                CallHoldPacket::decode,
                CallHoldPacket::handle);
        
        CHANNEL.registerMessage(packetId++, WaitingCallPacket.class,
                WaitingCallPacket::encode,
                WaitingCallPacket::decode,
                WaitingCallPacket::handle);
    }
    
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }
    
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        // The supplier returns the given player, so the message goes to that one player's
        // connection only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
    
    public static void sendToAll(Object msg) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }
}
