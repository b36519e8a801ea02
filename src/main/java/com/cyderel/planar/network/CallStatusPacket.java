/*
 * Tells a client how a call stands and hands the status and a text to HUDPhoneRenderer for
 * display. Encode writes the status and then the text, and decode reads them in the same order.
 */
package com.cyderel.planar.network;

import com.cyderel.planar.client.gui.HUDPhoneRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client çağrı durum bildirim paketi.
 */
public class CallStatusPacket {

    /**
     * In the shown handlers, RINGING goes to the caller, CONNECTED to both sides, BUSY and
     * REJECTED to the caller, and ENDED to the partner who is left.
     */
    public enum Status {
        RINGING,
        CONNECTED,
        BUSY,
        REJECTED,
        ENDED
    }

    private final Status status;
    /**
     * This is not always a name. BUSY carries a reason message, and senders pass an empty string
     * when the other player cannot be found.
     */
    private final String otherPlayerName;

    public CallStatusPacket(Status status, String otherPlayerName) {
        this.status = status;
        this.otherPlayerName = otherPlayerName;
    }

    public static void encode(CallStatusPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.status);
        buf.m_130070_(msg.otherPlayerName);
    }

    public static CallStatusPacket decode(FriendlyByteBuf buf) {
        return new CallStatusPacket(buf.m_130066_(Status.class), buf.m_130277_());
    }

    public static void handle(CallStatusPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            HUDPhoneRenderer.getInstance().updateCallStatus(msg.status, msg.otherPlayerName);
        });
        ctx.setPacketHandled(true);
    }
}
