/*
 * Tracks two-player phone calls by moving both players' voice chat connections into a new
 * non-persistent, isolated, password-protected group. startCall reads the server API published by
 * PlanarVoicePlugin, builds the group, and stores one shared CallSession under both players'
 * UUIDs. endCall removes both entries and then takes both players out of the group. isInCall and
 * getCallPartner only read that static map, which is a plain HashMap with no locking.
 */
package com.cyderel.planar.voice;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Manages active cellular calls that are mapped to Simple Voice Chat groups.
 */
public class PlanarCallManager {

    /**
     * Each call is stored twice, keyed by caller and by callee, with both keys pointing at the
     * same session, so either player can look it up.
     */
    private static final Map<UUID, CallSession> activeCalls = new HashMap<>();

    private static class CallSession {
        final UUID caller;
        final UUID callee;
        final Group group;

        CallSession(UUID caller, UUID callee, Group group) {
            this.caller = caller;
            this.callee = callee;
            this.group = group;
        }

        /**
         * Any UUID other than the caller yields the caller, so passing the callee returns the
         * caller and the reverse.
         */
        UUID getOtherPlayer(UUID player) {
            return player.equals(caller) ? callee : caller;
        }
    }

    /**
     * Starts a voice group call between two players in an isolated, password-protected group.
     */
    public static boolean startCall(UUID caller, UUID callee) {
        VoicechatServerApi api = PlanarVoicePlugin.SERVER_API;
        if (api == null) {
            System.out.println("[Planarcell] Cannot start call - Voice Chat API not available");
            return false;
        }

        VoicechatConnection callerConn = api.getConnectionOf(caller);
        VoicechatConnection calleeConn = api.getConnectionOf(callee);

        if (callerConn == null || calleeConn == null) {
            System.out.println("[Planarcell] Cannot start call - One or both players not connected to voice chat");
            return false;
        }

        // Only the first eight characters of the caller's UUID text go into the name, which is the
        // block before the first hyphen.
        String groupName = "Planarcell_Call_" + caller.toString().substring(0, 8);
        // The random password is not stored anywhere in this code, so within this code players
        // enter the group only through the setGroup calls below.
        Group group = api.groupBuilder()
                .setPersistent(false)
                .setName(groupName)
                .setPassword(UUID.randomUUID().toString())
                .setType(Group.Type.ISOLATED)
                .build();

        if (group != null) {
            callerConn.setGroup(group);
            calleeConn.setGroup(group);
            
            CallSession session = new CallSession(caller, callee, group);
            // Registering both keys makes isInCall true for each participant.
            activeCalls.put(caller, session);
            activeCalls.put(callee, session);
            
            System.out.println("[Planarcell] Call started between " + caller + " and " + callee);
            return true;
        } else {
            System.out.println("[Planarcell] Failed to create voice group for call");
            return false;
        }
    }

    /**
     * Ends an active call and disconnects players from the voice group.
     */
    public static void endCall(UUID player) {
        // Either participant may end the call, because the session is found under the caller's key
        // or the callee's key.
        CallSession session = activeCalls.remove(player);
        if (session == null) return;

        UUID otherPlayer = session.getOtherPlayer(player);
        activeCalls.remove(otherPlayer);

        VoicechatServerApi api = PlanarVoicePlugin.SERVER_API;
        // The map entries are already gone at this point, so without the API the call state is
        // cleared but the players' groups are left unchanged.
        if (api == null) return;

        VoicechatConnection callerConn = api.getConnectionOf(session.caller);
        VoicechatConnection calleeConn = api.getConnectionOf(session.callee);

        // Setting a null group takes the player out of the call group, and a player with no voice
        // chat connection is skipped.
        if (callerConn != null) callerConn.setGroup(null);
        if (calleeConn != null) calleeConn.setGroup(null);

        System.out.println("[Planarcell] Call ended for " + player);
    }

    public static boolean isInCall(UUID player) {
        return activeCalls.containsKey(player);
    }

    public static UUID getCallPartner(UUID player) {
        CallSession session = activeCalls.get(player);
        return session != null ? session.getOtherPlayer(player) : null;
    }
}
