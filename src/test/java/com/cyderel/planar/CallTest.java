/*
 * Tests calls end to end: players press keys on their HUD phones, and the tests check what the
 * phones show, CallManager's state and the voice groups in world.voice. Alice and Bob join every
 * test, and Carol or Dave join where a test needs a waiting or third call. The helpers chain key
 * sequences: aliceCallsBob rings Bob, connect also has Bob answer, and carolCallsBobInACall adds
 * Carol's call on top.
 */
package com.cyderel.planar;

import static com.cyderel.planar.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cyderel.planar.network.CallManager;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Calls between players, from key presses on their phones to the server's voice groups. */
class CallTest {
    private final World world = new World();
    private final World.Client alice = world.join("Alice");
    private final World.Client bob = world.join("Bob");

    @AfterEach
    void close() {
        world.close();
    }

    /** Alice opens her phone and calls the first contact (Bob). */
    private void aliceCallsBob() {
        // PAGE_UP opens the phone, the first ENTER opens the contacts and the second calls the
        // selected first contact.
        alice.press(PAGE_UP, ENTER, ENTER);
    }

    /** Alice and Bob talk, and Carol's call to Bob waits. */
    private World.Client carolCallsBobInACall() {
        // Carol joins before Alice calls, so her contacts hold both Alice and Bob.
        World.Client carol = world.join("Carol");
        connect();
        // DOWN moves Carol to the second contact, which is expected to be Bob.
        carol.press(PAGE_UP, ENTER, DOWN, ENTER);
        return carol;
    }

    private void connect() {
        aliceCallsBob();
        // On an incoming call, Bob's first button answers.
        bob.press(ENTER);
    }

    @Test
    void placingACallRingsBothPhones() {
        // The played list is cleared so the ringtone check sees only the sound from this call.
        MC.m_91106_().played.clear();
        aliceCallsBob();
        assertTrue(alice.texts().containsAll(List.of("ARANIYOR...", "Bob")));
        assertTrue(bob.phone.isOpen);
        assertTrue(bob.texts().containsAll(List.of("GELEN CAGRI", "Alice")));
        assertTrue(MC.m_91106_().played.contains("planarcell:ringtone1"));
    }

    @Test
    void answeringPutsBothInOneIsolatedGroupWithAPassword() {
        connect();
        assertTrue(alice.texts().contains("AKTIF GORUSME"));
        assertTrue(bob.texts().contains("AKTIF GORUSME"));
        // The group name takes the first 8 characters of the caller's UUID, here Alice's. sorted()
        // makes the member order irrelevant.
        assertEquals(List.of("Planarcell_Call_" + alice.player.m_20148_().toString().substring(0, 8) + " ISOLATED password [Alice, Bob]"),
                sorted(world.voice.describeGroups()));
    }

    @Test
    void aSecondCallToARingingPhoneIsBusyAndTheFirstStillRings() {
        World.Client carol = world.join("Carol");
        aliceCallsBob();
        carol.press(PAGE_UP, ENTER, DOWN, ENTER);
        // Calling a phone that is still ringing gets BUSY, unlike a call to a phone in an active
        // call, which waits.
        assertEquals("BUSY Kullanici mesgul", carol.statuses().get(carol.statuses().size() - 1));
        assertTrue(bob.texts().containsAll(List.of("GELEN CAGRI", "Alice")));
        bob.press(ENTER);
        assertTrue(alice.texts().contains("AKTIF GORUSME"));
    }

    @Test
    void rejectingTellsTheCaller() {
        aliceCallsBob();
        // RIGHT selects the second button on the incoming screen, which rejects.
        bob.press(RIGHT, ENTER);
        assertTrue(alice.texts().contains("PLANARCELL"));
        assertFalse(CallManager.isInCall(alice.player.m_20148_()));
        assertTrue(world.voice.describeGroups().isEmpty());
    }

    @Test
    void hangingUpEndsTheCallForBothAndLeavesTheGroup() {
        connect();
        alice.press(RIGHT, ENTER);
        assertTrue(alice.texts().contains("PLANARCELL"));
        assertTrue(bob.texts().contains("PLANARCELL"));
        assertTrue(world.voice.describeGroups().isEmpty());
        assertFalse(CallManager.isInCall(bob.player.m_20148_()));
    }

    @Test
    void cancellingARingingCallEndsItOnTheCalleesPhone() {
        aliceCallsBob();
        // While her call is ringing, Alice's ENTER cancels it, and Bob's phone returns home.
        alice.press(ENTER);
        assertTrue(bob.texts().contains("PLANARCELL"));
        assertFalse(CallManager.isInCall(bob.player.m_20148_()));
    }

    @Test
    void callScreensStartOnTheirFirstButtonWhateverWasSelectedBefore() {
        // Bob leaves his home selection on Ayarlar, which is index 2.
        bob.press(PAGE_UP, DOWN);
        alice.press(PAGE_UP, RIGHT, ENTER);
        // Alice types Bob's number without dashes on the dialer; for example, the digit '7' is
        // sent as '7' - '0' + 48, which is 55.
        for (char digit : alice.phone.generatePhoneNumber(bob.player.m_20148_()).replace("-", "").toCharArray()) {
            alice.press(digit - '0' + 48);
        }
        // Four DOWNs from the keypad reach the call button, which the later comment names ARA
        // (12).
        alice.press(DOWN, DOWN, DOWN, DOWN, ENTER);
        // Bob's selection was on Ayarlar (2): Enter still accepts
        bob.press(ENTER);
        assertTrue(bob.texts().contains("AKTIF GORUSME"));
        // Alice's was on ARA (12): Enter now holds
        alice.press(ENTER);
        assertTrue(CallManager.hasHeldCall(alice.player.m_20148_()));
    }

    @Test
    void callWaitingQueuesAndAnsweringHoldsTheCurrentCall() {
        World.Client carol = carolCallsBobInACall();
        // Carol's own screen shows that Bob is busy and her call is waiting.
        assertTrue(carol.texts().contains("Bob (mesgul - beklemede)"));
        assertTrue(bob.texts().containsAll(List.of("BEKLEYEN CAGRI", "Carol")));

        // Answering the waiting call holds Alice, and the one group is now Bob and Carol.
        bob.press(ENTER);
        assertTrue(bob.texts().contains("Bekletilen: Alice"));
        assertEquals(alice.player.m_20148_(), CallManager.getHeldCallPartner(bob.player.m_20148_()));
        assertTrue(world.voice.describeGroups().get(0).endsWith("[Bob, Carol]"), world.voice.describeGroups().toString());

        // Bob hangs up Carol: Alice's held call comes back, with its voice group
        bob.press(RIGHT, ENTER);
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Alice")));
        assertEquals(alice.player.m_20148_(), CallManager.getActiveCallPartner(bob.player.m_20148_()));
        // Either member order is accepted, because the group is rebuilt when the held call comes
        // back.
        assertTrue(world.voice.describeGroups().get(0).endsWith("[Alice, Bob]") || world.voice.describeGroups().get(0).endsWith("[Bob, Alice]"));
    }

    @Test
    void answeringAThirdCallHoldsTheCurrentOneAndEndsTheEarlierHeldOne() {
        World.Client carol = carolCallsBobInACall();
        bob.press(ENTER);
        World.Client dave = world.join("Dave");
        dave.press(PAGE_UP, ENTER, DOWN, ENTER);
        // Bob answers Dave: Carol goes on hold and Alice's earlier held call ends, so at most one
        // call is held at a time.
        bob.press(ENTER);
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Dave", "Bekletilen: Carol")));
        assertEquals(carol.player.m_20148_(), CallManager.getHeldCallPartner(bob.player.m_20148_()));
        assertTrue(alice.texts().contains("PLANARCELL"));
        assertFalse(CallManager.isInCall(alice.player.m_20148_()));
    }

    @Test
    void hangingUpDropsTheCallsWaitingForIt() {
        World.Client carol = carolCallsBobInACall();
        // Escape leaves the waiting-call screen, so RIGHT, ENTER then hangs up Bob's call with
        // Alice, and Carol's waiting call goes with it.
        bob.press(ESCAPE, RIGHT, ENTER);
        assertFalse(CallManager.isInCall(carol.player.m_20148_()));
    }

    @Test
    void rejectingAWaitingCallTellsItsCallerAndKeepsTheCall() {
        World.Client carol = carolCallsBobInACall();
        // On the waiting-call screen, RIGHT, ENTER rejects Carol and leaves Bob on his call with
        // Alice.
        bob.press(RIGHT, ENTER);
        assertTrue(carol.texts().contains("PLANARCELL"));
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Alice")));
        assertFalse(CallManager.hasWaitingCalls(bob.player.m_20148_()));
    }

    @Test
    void givingUpAWaitingCallLeavesTheCalleeInHisCall() {
        World.Client carol = carolCallsBobInACall();
        // Carol's ENTER gives up her waiting call; Bob's call stays as it was.
        carol.press(ENTER);
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Alice")));
        assertFalse(CallManager.hasWaitingCalls(bob.player.m_20148_()));
    }

    @Test
    void theHeldPartnerHangingUpEndsOnlyTheHeldCall() {
        World.Client carol = carolCallsBobInACall();
        bob.press(ENTER);
        // Alice, the held partner, hangs up; only the held call ends, and Bob stays with Carol.
        alice.press(RIGHT, ENTER);
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Carol")));
        assertFalse(bob.texts().contains("Bekletilen: Alice"));
        assertEquals(carol.player.m_20148_(), CallManager.getActiveCallPartner(bob.player.m_20148_()));
    }

    @Test
    void holdLeavesTheGroupAndEnterOnHomeResumes() {
        connect();
        // On an active call the selection starts on BEKLET, so ENTER holds and the voice group is
        // removed.
        alice.press(ENTER);
        assertTrue(world.voice.describeGroups().isEmpty());
        assertTrue(alice.texts().containsAll(List.of("[ Bekletilen: Bob ]", "ENTER: Devam et")));

        // On the home screen, ENTER resumes the held call and brings back one group.
        alice.press(ENTER);
        assertTrue(alice.texts().containsAll(List.of("AKTIF GORUSME", "Bob")));
        assertEquals(1, world.voice.describeGroups().size());
        // Back on the call the selection is on BEKLET again
        alice.press(ENTER);
        assertTrue(CallManager.hasHeldCall(alice.player.m_20148_()));
    }

    @Test
    void aHeldCallResumesFromHomeAfterAnotherCallIsRejected() {
        World.Client carol = world.join("Carol");
        connect();
        // Bob's ENTER holds Alice before Carol calls him.
        bob.press(ENTER);
        carol.press(PAGE_UP, ENTER, DOWN, ENTER);
        // RIGHT, ENTER rejects Carol, and the last ENTER, pressed on the home screen, resumes
        // Alice.
        bob.press(RIGHT, ENTER, ENTER);
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Alice")));
    }

    @Test
    void loggingOutEndsTheCallsAndTellsTheOtherPhone() {
        World.Client carol = carolCallsBobInACall();
        bob.press(ENTER);
        // Bob logs out while talking to Carol with Alice held; both partners' phones return home.
        world.leave(bob);
        assertTrue(alice.texts().contains("PLANARCELL"));
        assertTrue(carol.texts().contains("PLANARCELL"));
        assertFalse(CallManager.isInCall(alice.player.m_20148_()));
        assertFalse(CallManager.isInCall(carol.player.m_20148_()));
        assertTrue(world.voice.describeGroups().isEmpty());
    }

    @Test
    void theHeldPartnerLoggingOutLeavesTheCurrentCall() {
        World.Client carol = carolCallsBobInACall();
        bob.press(ENTER);
        // When the held partner logs out, only the held line is cleared from Bob's screen.
        world.leave(alice);
        assertTrue(bob.texts().containsAll(List.of("AKTIF GORUSME", "Carol")));
        assertFalse(bob.texts().contains("Bekletilen: Alice"));
    }

    private static List<String> sorted(List<String> groups) {
        // Only the pair "[Bob, Alice]" is rewritten, to "[Alice, Bob]"; nothing else is reordered.
        return groups.stream().map(g -> g.replace("[Bob, Alice]", "[Alice, Bob]")).toList();
    }
}
