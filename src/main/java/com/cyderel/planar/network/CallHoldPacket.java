/*
 * Carries a client's request to hold, resume or switch calls to the server, which passes it to
 * CallManager for the sending player. Encode writes the action, then a presence flag, then the
 * target UUID only when the flag is true; decode reads them back in that order, so the two methods
 * must change together. Handle queues the work and does nothing when the packet has no sending
 * player.
 */
package com.cyderel.planar.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server çağrı bekleme/devam paketi.
 * A kişisi bekletmeye alma, devam etme veya bekleyen çağrıya geçiş isteği.
 */
public class CallHoldPacket {

    /**
     * HOLD_CURRENT does nothing unless the sender has an active call; SWITCH_TO_WAITING ends any
     * call already held before it holds the current one, so only one held call remains.
     */
    public enum Action {
        HOLD_CURRENT,       // Mevcut çağrıyı beklet
        RESUME_HELD,        // Bekleyen çağrıya devam et (aktif varsa onu bekletir)
        SWITCH_TO_WAITING   // Belirli bekleyen çağrıya geç
    }

    private final Action action;
    /**
     * Only SWITCH_TO_WAITING reads this; when it is null, CallManager takes the first call in the
     * sender's queue.
     */
    private final UUID targetCallUUID; // Geçilecek çağrının sahibi (SWITCH için)

    public CallHoldPacket(Action action) {
        this(action, null);
    }

    public CallHoldPacket(Action action, UUID targetCallUUID) {
        this.action = action;
        this.targetCallUUID = targetCallUUID;
    }

    public static void encode(CallHoldPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        // A null UUID is never written: the flag alone records its absence, and decode leaves the
        // target null when the flag is false.
        buf.writeBoolean(msg.targetCallUUID != null);
        if (msg.targetCallUUID != null) {
            buf.m_130077_(msg.targetCallUUID);
        }
    }

    public static CallHoldPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        UUID targetUUID = null;
        if (buf.readBoolean()) {
            targetUUID = buf.m_130259_();
        }
        return new CallHoldPacket(action, targetUUID);
    }

    public static void handle(CallHoldPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            switch (msg.action) {
                case HOLD_CURRENT -> {
                    CallManager.holdCurrentCall(sender.m_20148_());
                }
                case RESUME_HELD -> {
                    CallManager.resumeHeldCall(sender.m_20148_());
                }
                case SWITCH_TO_WAITING -> {
                    CallManager.switchToWaitingCall(sender.m_20148_(), msg.targetCallUUID, sender.m_20194_());
                }
            }
        });
        // The packet is marked handled straight away, while the queued CallManager work runs
        // later.
        ctx.setPacketHandled(true);
    }
}
