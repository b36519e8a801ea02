/*
 * Tells a client that another player is calling, and the client's HUDPhoneRenderer shows it.
 * CallRequestPacket sends it only to a target who is not in an active call; a busy target gets a
 * WaitingCallPacket instead.
 */
package com.cyderel.planar.network;

import com.cyderel.planar.client.gui.HUDPhoneRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client gelen çağrı bildirim paketi.
 * Hedef oyuncuya gelen çağrıyı bildirir.
 */
public class IncomingCallPacket {

    /**
     * This UUID is the one a reply must name: CallResponsePacket.hasCallFrom checks it against the
     * responder's ringing caller.
     */
    private final UUID callerUUID;
    private final String callerName;

    public IncomingCallPacket(UUID callerUUID, String callerName) {
        this.callerUUID = callerUUID;
        this.callerName = callerName;
    }

    public static void encode(IncomingCallPacket msg, FriendlyByteBuf buf) {
        // The UUID is written before the name, and decode reads them in that order.
        buf.m_130077_(msg.callerUUID);
        buf.m_130070_(msg.callerName);
    }

    public static IncomingCallPacket decode(FriendlyByteBuf buf) {
        return new IncomingCallPacket(buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(IncomingCallPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            HUDPhoneRenderer.getInstance().showIncomingCall(msg.callerUUID, msg.callerName);
        });
        // The packet is marked handled at once, while the display update runs in the queued work.
        ctx.setPacketHandled(true);
    }
}
