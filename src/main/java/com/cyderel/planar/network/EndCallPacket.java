package com.cyderel.planar.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server çağrıyı bitir paketi.
 */
public class EndCallPacket {

    public static void encode(EndCallPacket msg, FriendlyByteBuf buf) {
        // Boş paket
    }

    public static EndCallPacket decode(FriendlyByteBuf buf) {
        return new EndCallPacket();
    }

    public static void handle(EndCallPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The partner is looked up before endCall, because endCall removes the session that holds
        // the partner.
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            // Karşı tarafı bul ve bilgilendir
            UUID otherPlayerUUID = CallManager.getCallPartner(sender.m_20148_());
            // A call still waiting in the partner's queue only leaves that queue on their phone
            boolean waiting = otherPlayerUUID != null && CallManager.getWaitingCalls(otherPlayerUUID).stream()
                    .anyMatch(s -> s.caller.equals(sender.m_20148_()));

            // Çağrıyı bitir
            CallManager.endCall(sender.m_20148_());

            // Karşı tarafa bildir (eğer varsa ve çevrimiçiyse)
            if (otherPlayerUUID != null) {
                ServerPlayer otherPlayer = sender.m_20194_().m_6846_().m_11259_(otherPlayerUUID);
                if (otherPlayer != null) {
                    NetworkHandler.sendToPlayer(waiting
                            ? new WaitingCallPacket(sender.m_20148_(), "", false)
                            : new CallStatusPacket(CallStatusPacket.Status.ENDED, sender.m_7755_().getString()),
                            otherPlayer
                    );
                }
            }
            // A held call stays on the server: the sender's phone resumes it with RESUME_HELD.
        });
        ctx.setPacketHandled(true);
    }
}
