package com.cyderel.planar.network;

import com.cyderel.planar.Planar;
import com.cyderel.planar.voice.PlanarCallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Aktif çağrıları yöneten sınıf.
 * Hangi oyuncuların birbiriyle konuştuğunu takip eder.
 * Çağrı bekleme desteği içerir.
 */
public class CallManager {

    // Aktif çağrılar: Oyuncu UUID -> CallSession
    private static final Map<UUID, CallSession> activeCalls = new ConcurrentHashMap<>();

    // Beklemedeki çağrılar: Oyuncu UUID -> CallSession (isHeld = true)
    private static final Map<UUID, CallSession> heldCalls = new ConcurrentHashMap<>();

    // Bekleyen çağrılar: Oyuncu UUID (arayan veya hedef) -> CallSession
    private static final Map<UUID, CallSession> pendingCalls = new ConcurrentHashMap<>();

    // Çağrı bekletme kuyruğu: Hedef UUID -> Yeni gelen çağrılar listesi
    private static final Map<UUID, List<CallSession>> waitingCalls = new ConcurrentHashMap<>();

    /**
     * Çağrı durumu.
     */
    public static class CallSession {
        public final UUID caller;
        public final UUID target;
        public CallState state;
        public long startTime;
        public boolean isHeld = false;  // Bekletmede mi?

        public CallSession(UUID caller, UUID target, CallState state) {
            this.caller = caller;
            this.target = target;
            this.state = state;
            this.startTime = System.currentTimeMillis();
        }

        public UUID getOtherParty(UUID playerUUID) {
            return playerUUID.equals(caller) ? target : caller;
        }

        public boolean involves(UUID playerUUID) {
            return caller.equals(playerUUID) || target.equals(playerUUID);
        }
    }

    /**
     * Çağrı durumları.
     */
    public enum CallState {
        PENDING,    // Arayan çalıyor, hedef henüz kabul etmedi
        ACTIVE,     // Çağrı aktif
        HELD,       // Çağrı beklemede
        WAITING     // Hedef meşgul, arayan bekliyor
    }

    /**
     * Yeni çağrı başlatır.
     * Eğer hedef meşgulse, çağrı kuyruğa eklenir (A kişisinin arayabilmesi için).
     */
    public static CallResult startCall(UUID caller, UUID target, MinecraftServer server) {
        // Arayan zaten başka birinde mi?
        if (isInActiveCall(caller)) {
            return new CallResult(false, "Zaten bir gorusmede bulunuyorsunuz", null);
        }

        // Hedef başka birinde mi?
        if (isInActiveCall(target)) {
            // Hedef meşgul - çağrı kuyruğa eklenir, A kişisi bekleyebilir
            CallSession waitingSession = new CallSession(caller, target, CallState.WAITING);
            // The waiting call is keyed under both the target's queue and the caller's pending
            // entry; endCall and rejectWaitingCall must clear both.
            waitingCalls.computeIfAbsent(target, k -> new ArrayList<>()).add(waitingSession);
            // Only the caller gets a pending entry, so getPendingCaller(target) stays tied to any
            // earlier direct ring to the target.
            pendingCalls.put(caller, waitingSession);

            // B kişisine bekleyen çağrı bildirimi gönder
            ServerPlayer targetPlayer = server.m_6846_().m_11259_(target);
            ServerPlayer callerPlayer = server.m_6846_().m_11259_(caller);
            // The notice needs the caller's display name, so it is skipped if either side is
            // offline, though the queue entry remains.
            if (targetPlayer != null && callerPlayer != null) {
                NetworkHandler.sendToPlayer(new WaitingCallPacket(
                        caller, callerPlayer.m_7755_().getString(), true), targetPlayer);
            }

            return new CallResult(true, "Kullanici mesgul. Beklemede...", waitingSession);
        }

        // A target that is already ringing or calling is busy: a second ring would replace the first
        if (pendingCalls.containsKey(target)) {
            return new CallResult(false, "Kullanici mesgul", null);
        }

        // Çağrı oluştur
        CallSession session = new CallSession(caller, target, CallState.PENDING);
        // A direct ring is stored under both UUIDs so that either side can end it and both lookups
        // find the same session.
        pendingCalls.put(target, session);
        pendingCalls.put(caller, session);

        return new CallResult(true, null, session);
    }

    /**
     * Çağrıyı kabul eder.
     */
    public static void acceptCall(UUID caller, UUID target) {
        // A direct ring is checked first; if it is missing, the target's waiting queue is searched
        // for a session from this caller.
        CallSession session = pendingCalls.remove(target);
        if (session == null) {
            // Bekleyen çağrılardan da ara
            List<CallSession> waiting = waitingCalls.get(target);
            if (waiting != null) {
                session = waiting.stream()
                        .filter(s -> s.caller.equals(caller))
                        .findFirst()
                        .orElse(null);
                if (session != null) {
                    waiting.remove(session);
                    // Mevcut çağrıyı beklemeye al
                    holdCurrentCall(target);
                }
            }
        }
        // This runs even when no session is found, so any pending entry from the caller is dropped
        // either way.
        pendingCalls.remove(caller);

        if (session != null) {
            session.state = CallState.ACTIVE;
            // The start time is reset so the call duration counts from acceptance and not from the
            // first ring.
            session.startTime = System.currentTimeMillis();
            activeCalls.put(caller, session);
            activeCalls.put(target, session);

            // VoiceChat grubu oluştur ve oyuncuları ekle
            try {
                // A voice-group failure is only logged; the call stays ACTIVE in these maps even
                // if voice is unavailable.
                PlanarCallManager.startCall(caller, target);
            } catch (Exception e) {
                Planar.LOGGER.warn("Failed to start voice chat group: {}", e.getMessage());
            }
        }
    }

    /**
     * Çağrıyı sonlandırır.
     */
    public static UUID endCall(UUID player) {
        // Returns the first partner found, checked in the order active, held, then pending; null
        // when the player had no session. Hanging up ends only the call hung up: a held call ends
        // only when the player has no active or ringing one, so a second call ends it.
        UUID partner = null;

        // Normal aktif çağrı
        CallSession activeSession = activeCalls.remove(player);
        if (activeSession != null) {
            partner = activeSession.getOtherParty(player);
            // Both keys point to one session, so the partner's entry must go too or the partner
            // would seem to be still in the call.
            activeCalls.remove(partner);

            // VoiceChat grubundan ayrıl
            try {
                PlanarCallManager.endCall(player);
            } catch (Exception e) {
                Planar.LOGGER.warn("Failed to end voice chat group: {}", e.getMessage());
            }
        }

        // Beklemedeki çağrı
        CallSession heldSession = activeSession == null && !pendingCalls.containsKey(player) ? heldCalls.remove(player) : null;
        if (heldSession != null) {
            UUID heldPartner = heldSession.getOtherParty(player);
            heldCalls.remove(heldPartner);
            if (partner == null) partner = heldPartner;
        }

        // Bekleyen çağrı
        CallSession pendingSession = pendingCalls.remove(player);
        if (pendingSession != null) {
            UUID pendingPartner = pendingSession.getOtherParty(player);
            pendingCalls.remove(pendingPartner, pendingSession);
            if (partner == null) partner = pendingPartner;
        }

        // Waiting listesinden temizle
        // Bu oyuncuya gelen bekleyen çağrı kuyruğunu temizle
        // The queued callers' pending entries go with the queue.
        List<CallSession> queued = waitingCalls.remove(player);
        if (queued != null) queued.forEach(s -> pendingCalls.remove(s.caller, s));

        // Bu oyuncunun dahil olduğu diğer bekleyen çağrıları da temizle
        for (List<CallSession> waiting : waitingCalls.values()) {
            // Also removes this player's own outgoing waiting calls from other targets' queues.
            waiting.removeIf(s -> s.involves(player));
        }

        return partner;
    }

    /**
     * Mevcut çağrıyı bekletmeye alır.
     */
    public static void holdCurrentCall(UUID player) {
        CallSession activeSession = activeCalls.get(player);
        if (activeSession == null) return;

        // Both parties move to heldCalls together, so the partner also sees the call as held.
        activeSession.state = CallState.HELD;
        activeSession.isHeld = true;
        UUID partner = activeSession.getOtherParty(player);

        // VoiceChat grubundan geçici olarak ayrıl
        try {
            PlanarCallManager.endCall(player);
        } catch (Exception e) {
            Planar.LOGGER.warn("Failed to leave voice chat group on hold: {}", e.getMessage());
        }

        // Aktif'ten beklemeye taşı
        heldCalls.put(player, activeSession);
        heldCalls.put(partner, activeSession);
        activeCalls.remove(player);
        activeCalls.remove(partner);

        Planar.LOGGER.debug("Call held between {} and {}", player, partner);
    }

    /**
     * Bekletmedeki çağrıya döner.
     */
    public static void resumeHeldCall(UUID player) {
        CallSession heldSession = heldCalls.get(player);
        if (heldSession == null) return;

        // Mevcut aktif çağrıyı beklemeye al
        if (isInActiveCall(player)) {
            // Holding the current call first means that at most one session per player sits in
            // activeCalls after the resume.
            holdCurrentCall(player);
        }

        heldSession.state = CallState.ACTIVE;
        heldSession.isHeld = false;
        UUID partner = heldSession.getOtherParty(player);

        // Bekletmeden aktif'e taşı
        activeCalls.put(player, heldSession);
        activeCalls.put(partner, heldSession);
        // Only this session's entries go: the call just held above keeps its own
        heldCalls.remove(player, heldSession);
        heldCalls.remove(partner, heldSession);

        // VoiceChat grubuna tekrar katıl
        try {
            PlanarCallManager.startCall(player, partner);
        } catch (Exception e) {
            Planar.LOGGER.warn("Failed to rejoin voice chat group on resume: {}", e.getMessage());
        }

        Planar.LOGGER.debug("Call resumed between {} and {}", player, partner);
    }

    /**
     * Bekleyen çağrıya geçer (mevcut aktif çağrıyı bekletir).
     */
    public static void switchToWaitingCall(UUID player, UUID callerUUID, MinecraftServer server) {
        List<CallSession> waiting = waitingCalls.get(player);
        if (waiting == null || waiting.isEmpty()) return;

        // Belirli caller'dan mı yoksa ilk bekleyen mi?
        CallSession waitingSession;
        if (callerUUID != null) {
            waitingSession = waiting.stream()
                    .filter(s -> s.caller.equals(callerUUID))
                    .findFirst()
                    .orElse(null);
        } else {
            // With a null caller UUID, the oldest queued call (first in arrival order) is taken.
            waitingSession = waiting.get(0);
        }

        if (waitingSession == null) return;

        // Only one call can be held, so an earlier held call ends; its partner is told below
        UUID heldPartner = getHeldCallPartner(player);
        if (heldPartner != null) {
            heldCalls.remove(player);
            heldCalls.remove(heldPartner);
        }

        // Mevcut çağrıyı beklemeye al
        holdCurrentCall(player);

        // Bekleyen çağrıyı kabul et
        waiting.remove(waitingSession);
        // The caller's pending entry is cleared because the session now lives in activeCalls.
        pendingCalls.remove(waitingSession.caller);

        waitingSession.state = CallState.ACTIVE;
        waitingSession.startTime = System.currentTimeMillis();
        activeCalls.put(player, waitingSession);
        activeCalls.put(waitingSession.caller, waitingSession);

        // VoiceChat grubu oluştur ve oyuncuları ekle
        try {
            PlanarCallManager.startCall(waitingSession.caller, player);
        } catch (Exception e) {
            Planar.LOGGER.warn("Failed to start voice chat group: {}", e.getMessage());
        }

        // Her iki tarafa bildir
        ServerPlayer targetPlayer = server.m_6846_().m_11259_(player);
        ServerPlayer callerPlayer = server.m_6846_().m_11259_(waitingSession.caller);

        if (callerPlayer != null) {
            NetworkHandler.sendToPlayer(new CallStatusPacket(CallStatusPacket.Status.CONNECTED,
                    targetPlayer != null ? targetPlayer.m_7755_().getString() : ""), callerPlayer);
        }
        if (targetPlayer != null) {
            NetworkHandler.sendToPlayer(new CallStatusPacket(CallStatusPacket.Status.CONNECTED,
                    callerPlayer != null ? callerPlayer.m_7755_().getString() : ""), targetPlayer);
            // Bekleyen çağrı bildirimini kaldır
            NetworkHandler.sendToPlayer(new WaitingCallPacket(waitingSession.caller, "", false), targetPlayer);
            ServerPlayer heldPlayer = heldPartner != null ? server.m_6846_().m_11259_(heldPartner) : null;
            if (heldPlayer != null) {
                NetworkHandler.sendToPlayer(new CallStatusPacket(CallStatusPacket.Status.ENDED, targetPlayer.m_7755_().getString()), heldPlayer);
            }
        }

        Planar.LOGGER.debug("Switched to waiting call from {}", waitingSession.caller);
    }

    /**
     * Bekleyen çağrıyı reddeder.
     */
    public static void rejectWaitingCall(UUID player, UUID callerUUID, MinecraftServer server) {
        List<CallSession> waiting = waitingCalls.get(player);
        // Only the queue is searched; a plain pending ring is not rejected through this method.
        if (waiting == null) return;

        CallSession toReject = waiting.stream()
                .filter(s -> s.caller.equals(callerUUID))
                .findFirst()
                .orElse(null);

        if (toReject != null) {
            waiting.remove(toReject);
            pendingCalls.remove(callerUUID);

            // Arayana reddedildi bildirimi gönder
            ServerPlayer callerPlayer = server.m_6846_().m_11259_(callerUUID);
            if (callerPlayer != null) {
                ServerPlayer targetPlayer = server.m_6846_().m_11259_(player);
                NetworkHandler.sendToPlayer(new CallStatusPacket(CallStatusPacket.Status.REJECTED,
                        targetPlayer != null ? targetPlayer.m_7755_().getString() : ""), callerPlayer);
            }
        }
    }

    /**
     * Oyuncunun aktif çağrısı var mı?
     */
    public static boolean isInActiveCall(UUID player) {
        return activeCalls.containsKey(player);
    }

    /**
     * Oyuncunun herhangi bir çağrısı var mı (pending/active/held)?
     */
    public static boolean isInCall(UUID player) {
        return activeCalls.containsKey(player) || heldCalls.containsKey(player) || pendingCalls.containsKey(player);
    }

    /**
     * Oyuncunun bekletmede çağrısı var mı?
     */
    public static boolean hasHeldCall(UUID player) {
        return heldCalls.containsKey(player);
    }

    /**
     * Bekleyen çağrı var mı?
     */
    public static boolean hasWaitingCalls(UUID player) {
        List<CallSession> waiting = waitingCalls.get(player);
        return waiting != null && !waiting.isEmpty();
    }

    /**
     * Bekleyen çağrıları döndürür.
     */
    public static List<CallSession> getWaitingCalls(UUID player) {
        // The empty list returned for a player with no queue is immutable, so callers must not add
        // to it.
        return waitingCalls.getOrDefault(player, Collections.emptyList());
    }

    /**
     * Aktif görüşmedeki karşı tarafı döndürür (bekletmede olmayanlar).
     */
    public static UUID getActiveCallPartner(UUID player) {
        CallSession session = activeCalls.get(player);
        return session != null ? session.getOtherParty(player) : null;
    }

    /**
     * Oyuncunun aktif, bekleyen veya beklemedeki çağrı karşı tarafını döndürür.
     */
    public static UUID getCallPartner(UUID player) {
        // Önce aktif çağrılara bak
        CallSession session = activeCalls.get(player);
        if (session != null) {
            return session.getOtherParty(player);
        }
        // Sonra bekleyen çağrılara bak
        session = pendingCalls.get(player);
        if (session != null) {
            return session.getOtherParty(player);
        }
        // Sonra beklemedeki çağrılara bak
        session = heldCalls.get(player);
        if (session != null) {
            return session.getOtherParty(player);
        }
        return null;
    }

    /**
     * Beklemedeki çağrının karşı tarafını döndürür.
     */
    public static UUID getHeldCallPartner(UUID player) {
        CallSession session = heldCalls.get(player);
        return session != null ? session.getOtherParty(player) : null;
    }

    /**
     * Oyuncunun bekleyen çağrısının kaynağını döndürür.
     */
    public static UUID getPendingCaller(UUID target) {
        CallSession session = pendingCalls.get(target);
        // The role check is needed because pendingCalls also holds the player's own outgoing ring
        // under the same key.
        if (session != null && session.target.equals(target)) {
            return session.caller;
        }
        return null;
    }

    /**
     * Oyuncunun giden bekleyen çağrısı var mı (arayan rolünde)?
     */
    public static boolean hasPendingOutgoingCall(UUID caller) {
        CallSession session = pendingCalls.get(caller);
        // This is true only when the player placed the call; an incoming ring stored under the
        // same key does not count.
        return session != null && session.caller.equals(caller);
    }

    /**
     * Oyuncu çıktığında temizlik yap.
     */
    public static void onPlayerDisconnect(UUID player, MinecraftServer server) {
        // endCall ends one call at a time, so it runs until none is left and every partner is told
        // that the call ended. A held partner gets the leaving player's name, so that their phone
        // drops only the held call.
        UUID heldPartner = getHeldCallPartner(player);
        ServerPlayer leaving = server != null ? server.m_6846_().m_11259_(player) : null;
        for (UUID partner = endCall(player); partner != null; partner = endCall(player)) {
            if (server == null) continue;
            // Partnere çağrının bittiğini bildir
            ServerPlayer partnerPlayer = server.m_6846_().m_11259_(partner);
            if (partnerPlayer != null) {
                NetworkHandler.sendToPlayer(
                        new CallStatusPacket(CallStatusPacket.Status.ENDED,
                                partner.equals(heldPartner) && leaving != null ? leaving.m_7755_().getString() : "Baglanti kesildi"),
                        partnerPlayer
                );
            }
        }
    }

    /**
     * Çağrı işlem sonucu.
     */
    public static class CallResult {
        public final boolean success;
        public final String errorMessage;
        public final CallSession session;

        public CallResult(boolean success, String errorMessage, CallSession session) {
            this.success = success;
            this.errorMessage = errorMessage;
            this.session = session;
        }
    }
}
