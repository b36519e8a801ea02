/*
 * Tells the client HUD that a caller is waiting or has stopped waiting, keyed by the caller's UUID
 * and carrying the name for display. encode and decode keep the field order UUID, name, flag, and
 * handle picks show or clear based on the flag inside queued main-thread work.
 */
package com.cyderel.planar.network;

import com.cyderel.planar.client.gui.HUDPhoneRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class WaitingCallPacket {
    private final UUID callerUUID;
    private final String callerName;
    /**
     * True shows the waiting call. False clears the entry for callerUUID, and the client then
     * ignores callerName.
     */
    private final boolean isWaiting;
    
    public WaitingCallPacket(UUID callerUUID, String callerName, boolean isWaiting) {
        this.callerUUID = callerUUID;
        this.callerName = callerName;
        this.isWaiting = isWaiting;
    }
    
    public static void encode(WaitingCallPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.callerUUID);
        buf.m_130070_(msg.callerName);
        buf.writeBoolean(msg.isWaiting);
    }
    
    public static WaitingCallPacket decode(FriendlyByteBuf buf) {
        return new WaitingCallPacket(
            buf.m_130259_(),
            buf.m_130277_(),
            buf.readBoolean()
        );
    }
    
    public static void handle(WaitingCallPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            if (msg.isWaiting) {
                HUDPhoneRenderer.getInstance().showWaitingCall(
                    msg.callerUUID, msg.callerName
                );
            } else {
                // Only the UUID is passed, so the HUD must find the entry to clear by id alone.
                HUDPhoneRenderer.getInstance().clearWaitingCall(msg.callerUUID);
            }
        });
        ctx.setPacketHandled(true);
    }
}
