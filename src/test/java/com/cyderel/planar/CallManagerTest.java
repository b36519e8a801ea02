/*
 * Tests CallManager's server-side call states: pending, active, held and waiting. Some tests call
 * its static methods directly; others send a packet from a client and run world.pump() so that the
 * server handles it. After a pump, each client's statuses() records what it was told. Alice, Bob
 * and Carol join in every test, and their UUIDs are kept as a, b and c.
 */
package com.cyderel.planar;

import static org.junit.jupiter.api.Assertions.*;

import com.cyderel.planar.network.CallManager;
import com.cyderel.planar.network.CallRequestPacket;
import com.cyderel.planar.network.CallResponsePacket;
import com.cyderel.planar.network.NetworkHandler;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The call states on the server, and the call request's refusals. */
class CallManagerTest {
    private final World world = new World();
    private final World.Client alice = world.join("Alice");
    private final World.Client bob = world.join("Bob");
    private final World.Client carol = world.join("Carol");
    /**
     * The UUIDs come from m_20148_ on each client's player and are what CallManager keys its state
     * on.
     */
    private final UUID a = alice.player.m_20148_();
    private final UUID b = bob.player.m_20148_();
    private final UUID c = carol.player.m_20148_();

    @AfterEach
    void close() {
        world.close();
    }

    private void request(World.Client from, UUID target) {
        // The packet goes out on the client side; the pump then lets the server handle it and send
        // back the status.
        from.act(() -> NetworkHandler.sendToServer(new CallRequestPacket(target)));
        world.pump();
    }

    @Test
    void pendingThenActiveThenHeldThenResumed() {
        // A new call is pending on the callee's side only: Bob sees Alice as his pending caller,
        // and Alice sees an outgoing call.
        assertTrue(CallManager.startCall(a, b, world.server).success);
        assertEquals(a, CallManager.getPendingCaller(b));
        assertNull(CallManager.getPendingCaller(a));
        assertTrue(CallManager.hasPendingOutgoingCall(a));

        CallManager.acceptCall(a, b);
        assertEquals(b, CallManager.getActiveCallPartner(a));
        assertFalse(CallManager.hasPendingOutgoingCall(a));

        // Either partner can hold; the hold applies to both sides and removes the voice group.
        CallManager.holdCurrentCall(b);
        assertTrue(CallManager.hasHeldCall(a) && CallManager.hasHeldCall(b));
        assertFalse(CallManager.isInActiveCall(a));
        assertTrue(world.voice.describeGroups().isEmpty());

        // Alice resumes the call that Bob held, and one voice group comes back for the pair.
        CallManager.resumeHeldCall(a);
        assertEquals(a, CallManager.getActiveCallPartner(b));
        assertFalse(CallManager.hasHeldCall(b));
        assertEquals(1, world.voice.describeGroups().size());
    }

    @Test
    void aCallToABusyPlayerWaitsAndSwitchingHoldsTheCurrentOne() {
        CallManager.startCall(a, b, world.server);
        CallManager.acceptCall(a, b);
        // A call to someone already talking is queued as WAITING, and the result still carries the
        // busy-and-waiting message.
        CallManager.CallResult result = CallManager.startCall(c, b, world.server);
        assertEquals("Kullanici mesgul. Beklemede...", result.errorMessage);
        assertEquals(CallManager.CallState.WAITING, CallManager.getWaitingCalls(b).get(0).state);

        // With null as the caller, Carol's call is picked, since it is the only one waiting. Bob's
        // call with Alice goes on hold, and the single group is now Bob and Carol.
        CallManager.switchToWaitingCall(b, null, world.server);
        assertEquals(c, CallManager.getActiveCallPartner(b));
        assertEquals(a, CallManager.getHeldCallPartner(b));
        assertFalse(CallManager.hasWaitingCalls(b));
        assertEquals(1, world.voice.describeGroups().size());
        // The pump delivers the CONNECTED status that the switch sent to Carol.
        world.pump();
        assertEquals("CONNECTED Bob", last(carol.statuses()));
    }

    @Test
    void rejectingAWaitingCallTellsOnlyItsCaller() {
        CallManager.startCall(a, b, world.server);
        CallManager.acceptCall(a, b);
        CallManager.startCall(c, b, world.server);
        // Only the waiting call ends: Carol gets REJECTED, and Alice and Bob's active call is
        // untouched.
        CallManager.rejectWaitingCall(b, c, world.server);
        world.pump();
        assertFalse(CallManager.hasWaitingCalls(b));
        assertFalse(CallManager.isInCall(c));
        assertEquals("REJECTED Bob", last(carol.statuses()));
        assertEquals(b, CallManager.getActiveCallPartner(a));
    }

    private void bobAnswersCarolWithAliceHeld() {
        CallManager.startCall(a, b, world.server);
        CallManager.acceptCall(a, b);
        CallManager.startCall(c, b, world.server);
        // Naming Carol here picks her call explicitly, unlike the null in the test above.
        CallManager.switchToWaitingCall(b, c, world.server);
    }

    @Test
    void endingEndsTheCurrentCallFirstAndTheHeldOneNext() {
        bobAnswersCarolWithAliceHeld();

        // endCall returns the partner it ended: first the active call (Carol), then the held one
        // (Alice), then null when none is left.
        assertEquals(c, CallManager.endCall(b));
        assertFalse(CallManager.isInCall(c));
        assertEquals(a, CallManager.getHeldCallPartner(b));
        assertEquals(a, CallManager.endCall(b));
        assertFalse(CallManager.isInCall(a));
        assertNull(CallManager.endCall(b));
    }

    @Test
    void resumingDuringACallSwapsTheTwoCalls() {
        bobAnswersCarolWithAliceHeld();

        // Resuming while a call is active swaps the two, and Carol now sees Bob as her held
        // partner.
        CallManager.resumeHeldCall(b);
        assertEquals(a, CallManager.getActiveCallPartner(b));
        assertEquals(c, CallManager.getHeldCallPartner(b));
        assertEquals(b, CallManager.getHeldCallPartner(c));
    }

    @Test
    void acceptingAQueuedCallHoldsTheCurrentOne() {
        CallManager.startCall(a, b, world.server);
        CallManager.acceptCall(a, b);
        CallManager.startCall(c, b, world.server);
        // Accepting a waiting call has the same effect as switching to it: Alice's call is held,
        // not ended.
        CallManager.acceptCall(c, b);
        assertEquals(c, CallManager.getActiveCallPartner(b));
        assertEquals(b, CallManager.getHeldCallPartner(a));
        assertFalse(CallManager.isInActiveCall(a));
    }

    @Test
    void disconnectEndsEveryCallAndTellsEveryPartner() {
        bobAnswersCarolWithAliceHeld();

        // Bob drops out while talking to Carol with Alice on hold. Carol gets the disconnect
        // message and held Alice gets "ENDED Bob", and no voice group is left.
        CallManager.onPlayerDisconnect(b, world.server);
        world.pump();
        assertFalse(CallManager.isInCall(a) || CallManager.isInCall(b) || CallManager.isInCall(c));
        assertEquals("ENDED Baglanti kesildi", last(carol.statuses()));
        assertEquals("ENDED Bob", last(alice.statuses()));
        assertTrue(world.voice.describeGroups().isEmpty());
    }

    @Test
    void aCallRequestIsRefusedWithTheReason() {
        // A random UUID matches no player, so the request is refused with its own reason.
        request(alice, UUID.randomUUID());
        assertEquals("BUSY Cevirim disi", last(alice.statuses()));

        // Once Bob is in the End, a call to him and a call from him are refused with two different
        // reasons.
        world.server.changeDimension(bob.serverPlayer, "minecraft:the_end");
        request(alice, b);
        assertEquals("BUSY Aranan kisi kapsama alaninda degil", last(alice.statuses()));
        request(bob, a);
        assertEquals("BUSY Sinyal yok! Baz istasyonu arayin.", last(bob.statuses()));

        request(alice, c);
        // Carol's ENTER accepts Alice's first call, so the second request fails because Alice is
        // already in a call.
        carol.press(World.ENTER);
        request(alice, c);
        assertEquals("BUSY Zaten bir gorusmede bulunuyorsunuz", last(alice.statuses()));
    }

    @Test
    void aResponseToACallThatDoesNotExistIsIgnored() {
        // Bob answers a call that was never placed; the server ignores it and Alice is sent
        // nothing.
        bob.act(() -> NetworkHandler.sendToServer(new CallResponsePacket(a, true)));
        world.pump();
        assertFalse(CallManager.isInCall(a) || CallManager.isInCall(b));
        assertTrue(alice.statuses().isEmpty());
    }

    private static String last(List<String> list) {
        // The list must not be empty: get(-1) throws, which fails the test when no status arrived.
        return list.get(list.size() - 1);
    }
}
