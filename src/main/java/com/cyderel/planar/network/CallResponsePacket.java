/*
 * Carries a callee's answer to a call from a named caller. Handle first uses hasCallFrom to
 * confirm that the responder really has a ringing or queued call from that caller; if not, the
 * packet is ignored. An accept needs the responder to have signal; without it, both sides get BUSY
 * and the caller's call ends. Otherwise acceptCall activates the session and both players get
 * CONNECTED with the other's name. A reject ends the caller's call and tells the caller REJECTED.
 */
package com.cyderel.planar.network;

import com.cyderel.planar.station.BaseStationManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server çağrı yanıt paketi (kabul/red).
 */
public class CallResponsePacket {

    private final UUID callerUUID;
    private final boolean accepted;

    public CallResponsePacket(UUID callerUUID, boolean accepted) {
        this.callerUUID = callerUUID;
        this.accepted = accepted;
    }

    public static void encode(CallResponsePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.callerUUID);
        buf.writeBoolean(msg.accepted);
    }

    public static CallResponsePacket decode(FriendlyByteBuf buf) {
        return new CallResponsePacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(CallResponsePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer responder = ctx.getSender();
            if (responder == null) return;
            // This guard makes acceptCall and endCall act only on a call that exists between these
            // two players; any other caller UUID is dropped here.
            if (msg.callerUUID == null || !hasCallFrom(responder.m_20148_(), msg.callerUUID)) return;

            // The caller may have gone offline. Each send to the caller is guarded, and the
            // responder then gets an empty name.
            ServerPlayer caller = responder.m_20194_().m_6846_().m_11259_(msg.callerUUID);

            if (msg.accepted) {
                // Kabul eden de sinyal altında mı?
                BaseStationManager.SignalInfo responderSignal = BaseStationManager.calculateSignal(responder);
                if (!responderSignal.hasSignal) {
                    NetworkHandler.sendToPlayer(
                            new CallStatusPacket(CallStatusPacket.Status.BUSY, "Sinyal yok!"),
                            responder
                    );
                    if (caller != null) {
                        NetworkHandler.sendToPlayer(
                                new CallStatusPacket(CallStatusPacket.Status.BUSY, "Karsi taraf sinyal kaybetti"),
                                caller
                        );
                    }
                    // The call is ended through the caller's UUID, because that pending entry
                    // exists for both ringing and queued calls; endCall also clears the caller's
                    // session from any waiting queue.
                    CallManager.endCall(msg.callerUUID);
                    return;
                }

                // Görüşmeyi başlat
                CallManager.acceptCall(msg.callerUUID, responder.m_20148_());

                // Her iki tarafı da bilgilendir
                if (caller != null) {
                    // acceptCall has set the session to ACTIVE by now. For a call taken from the
                    // queue, it first put the responder's current active call on hold.
                    NetworkHandler.sendToPlayer(
                            new CallStatusPacket(CallStatusPacket.Status.CONNECTED, responder.m_7755_().getString()),
                            caller
                    );
                }
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.CONNECTED, caller != null ? caller.m_7755_().getString() : ""),
                        responder
                );

            } else {
                // Çağrıyı reddet
                CallManager.endCall(msg.callerUUID);

                if (caller != null) {
                    NetworkHandler.sendToPlayer(
                            new CallStatusPacket(CallStatusPacket.Status.REJECTED, responder.m_7755_().getString()),
                            caller
                    );
                }
            }
        });
        ctx.setPacketHandled(true);
    }

    /**
     * True when the caller is ringing this responder, which getPendingCaller checks by requiring
     * that the session's target be the responder, or when the caller is in the responder's waiting
     * queue. For example, if A calls B while B is talking, only A has a pending entry, so the
     * match comes from the loop over B's queue.
     */
    private static boolean hasCallFrom(UUID responder, UUID caller) {
        if (caller.equals(CallManager.getPendingCaller(responder))) {
            return true;
        }
        for (CallManager.CallSession session : CallManager.getWaitingCalls(responder)) {
            if (session.caller.equals(caller)) {
                return true;
            }
        }
        return false;
    }
}
