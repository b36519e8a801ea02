/*
 * Carries one player's signal snapshot from the server to the client HUD: strength, signal and
 * emergency flags, bearing and distance to the nearest station, the dimension key, and whether
 * that station is broken. decode reads the fields in exactly the order encode writes them, so
 * adding or reordering a field means changing both methods together. handle queues the HUD update
 * and marks the packet handled straight away.
 */
package com.cyderel.planar.network;

import com.cyderel.planar.client.gui.HUDPhoneRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SignalSyncPacket {
    private final int signalStrength;
    private final boolean hasSignal;
    private final boolean emergencyMode;
    /**
     * Degrees in [0, 360) from BaseStation.getDirectionFrom; it stays 0 when the server found no
     * station.
     */
    private final float directionToNearest;
    /**
     * Double.MAX_VALUE when no station was found, because calculateSignal keeps its starting value
     * in that case.
     */
    private final double distanceToNearest;
    private final String dimension;
    private final boolean stationBroken;
    
    public SignalSyncPacket(int signalStrength, boolean hasSignal, boolean emergencyMode, 
                           float directionToNearest, double distanceToNearest, String dimension, boolean stationBroken) {
        this.signalStrength = signalStrength;
        this.hasSignal = hasSignal;
        this.emergencyMode = emergencyMode;
        this.directionToNearest = directionToNearest;
        this.distanceToNearest = distanceToNearest;
        this.dimension = dimension;
        this.stationBroken = stationBroken;
    }
    
    public static void encode(SignalSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.signalStrength);
        buf.writeBoolean(msg.hasSignal);
        buf.writeBoolean(msg.emergencyMode);
        buf.writeFloat(msg.directionToNearest);
        buf.writeDouble(msg.distanceToNearest);
        // Written with m_130070_ and read back with m_130277_ as the sixth value in decode; the
        // two must stay paired.
        buf.m_130070_(msg.dimension);
        buf.writeBoolean(msg.stationBroken);
    }
    
    public static SignalSyncPacket decode(FriendlyByteBuf buf) {
        return new SignalSyncPacket(
            buf.readInt(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readFloat(),
            buf.readDouble(),
            buf.m_130277_(),
            buf.readBoolean()
        );
    }
    
    public static void handle(SignalSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork runs the HUD change on the main thread rather than on the network thread
        // that calls handle.
        ctx.enqueueWork(() -> {
            HUDPhoneRenderer.getInstance().updateSignalInfo(
                msg.signalStrength, 
                msg.hasSignal, 
                msg.emergencyMode, 
                msg.directionToNearest, 
                msg.distanceToNearest,
                msg.dimension,
                msg.stationBroken
            );
        });
        ctx.setPacketHandled(true);
    }
}
