/*
 * Turns a client's call request into a call session or a refusal. Handle checks, in order, the
 * caller's signal, that the target is online, the target's signal, and then the result of
 * CallManager.startCall. Each failed check sends the caller a BUSY status with a reason and stops.
 * On success the caller gets RINGING, and a target who is not in an active call also gets an
 * IncomingCallPacket.
 */
package com.cyderel.planar.network;

import com.cyderel.planar.station.BaseStationManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server çağrı isteği paketi.
 */
public class CallRequestPacket {

    /**
     * The target UUID is the packet's only payload, so encode and decode each handle just this one
     * value.
     */
    private final UUID targetPlayerUUID;

    public CallRequestPacket(UUID targetPlayerUUID) {
        this.targetPlayerUUID = targetPlayerUUID;
    }

    public static void encode(CallRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.targetPlayerUUID);
    }

    public static CallRequestPacket decode(FriendlyByteBuf buf) {
        return new CallRequestPacket(buf.m_130259_());
    }

    public static void handle(CallRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer caller = ctx.getSender();
            if (caller == null) return;

            // Çağrıyı yapan oyuncunun sinyali var mı?
            BaseStationManager.SignalInfo callerSignal = BaseStationManager.calculateSignal(caller);
            // The signal checks run before startCall, so a caller or target without coverage never
            // gets a session in the CallManager maps.
            if (!callerSignal.hasSignal) {
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.BUSY, "Sinyal yok! Baz istasyonu arayin."),
                        caller
                );
                return;
            }

            // Hedef oyuncuyu bul
            ServerPlayer target = caller.m_20194_().m_6846_().m_11259_(msg.targetPlayerUUID);
            // A target who is not online is not found, so the caller is told BUSY and no session
            // is created.
            if (target == null) {
                // Oyuncu çevrimdışı
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.BUSY, "Cevirim disi"),
                        caller
                );
                return;
            }

            // Hedef oyuncunun sinyali var mı?
            BaseStationManager.SignalInfo targetSignal = BaseStationManager.calculateSignal(target);
            if (!targetSignal.hasSignal) {
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.BUSY, "Aranan kisi kapsama alaninda degil"),
                        caller
                );
                return;
            }

            // Çağrı oluştur (meşgul hedefe de çağrı başlatılabilir - kuyruğa girer)
            CallManager.CallResult result = CallManager.startCall(caller.m_20148_(), target.m_20148_(), caller.m_20194_());
            // Because signal was checked earlier, a failure here comes from CallManager: either
            // the caller is already in an active call, or the target already has a pending entry,
            // meaning it is ringing or calling someone. The errorMessage gives the reason.
            if (!result.success) {
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.BUSY, result.errorMessage),
                        caller
                );
                return;
            }

            // Hedef meşgul mü kontrol et
            if (CallManager.isInActiveCall(target.m_20148_())) {
                // Meşgul ama yine de çağrı gönder (B'nin UI'ında beklemede gözükecek)
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.RINGING, target.m_7755_().getString() + " (mesgul - beklemede)"),
                        caller
                );
                // This return skips the IncomingCallPacket. For a busy target, startCall has
                // already queued the session as WAITING and sent the target a WaitingCallPacket,
                // so only the caller is told here, with a busy suffix on the name.
                return;
            }

            // Arayana "çalıyor" bildirimi gönder
            NetworkHandler.sendToPlayer(
                    new CallStatusPacket(CallStatusPacket.Status.RINGING, target.m_7755_().getString()),
                    caller
            );

            // Hedefi de bilgilendir
            NetworkHandler.sendToPlayer(
                    new IncomingCallPacket(caller.m_20148_(), caller.m_7755_().getString()),
                    target
            );
        });
        ctx.setPacketHandled(true);
    }
}
