/*
 * Draws a phone overlay on the game HUD and runs its menus and call flow, all from one lazily
 * created shared instance. Key codes enter through handleInput, which hands them to a handler for
 * the current screen; the handlers change currentMenu, selectedIndex and the call fields. Each
 * frame, render reads those same fields and calls one draw method per screen inside a scaled pose.
 * Local call actions send request, response, hold and end packets to the server. Outside state
 * arrives through showIncomingCall, showWaitingCall, clearWaitingCall, updateCallStatus and
 * updateSignalInfo. Contacts are rebuilt from the connection's player list, and each gets a number
 * derived from its UUID, which the dialer matches typed digits against.
 */
package com.cyderel.planar.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.cyderel.planar.ModSounds;
import com.cyderel.planar.network.CallHoldPacket;
import com.cyderel.planar.network.CallRequestPacket;
import com.cyderel.planar.network.CallResponsePacket;
import com.cyderel.planar.network.CallStatusPacket;
import com.cyderel.planar.network.EndCallPacket;
import com.cyderel.planar.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class HUDPhoneRenderer {

    /**
     * Every drawing coordinate below is in these unscaled units; render applies the chosen scale
     * once through the pose, so no draw method multiplies by it.
     */
    private static final int BASE_PHONE_WIDTH = 220;
    private static final int BASE_PHONE_HEIGHT = 400;

    /**
     * The two arrays are read with the same index and must stay the same length and order, since
     * getScale and getCurrentScaleLabel both use currentScaleIndex.
     */
    private static final float[] SCALE_OPTIONS = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    private static final String[] SCALE_LABELS = {"50%", "60%", "70%", "80%", "90%", "100%"};
    /**
     * Index into SCALE_OPTIONS, so 2 starts the phone at 0.7. increaseScale and decreaseScale keep
     * it within 0..length-1.
     */
    private int currentScaleIndex = 2;

    /**
     * Created on the first getInstance call; all phone state lives in this one object and lasts
     * for the rest of the session.
     */
    private static HUDPhoneRenderer INSTANCE;

    /**
     * Public and written from several places: toggle flips it, handleBackKey clears it on the home
     * screen, and showIncomingCall sets it so a call opens the phone. render draws nothing while
     * it is false.
     */
    public boolean isOpen = false;

    /**
     * Screen ids. Each one needs a case in render, in handleInput and, for back behaviour, in
     * handleBackKey; a screen missing from a switch draws nothing or ignores keys.
     */
    private static final int MENU_HOME = 0;
    private static final int MENU_CONTACTS = 1;
    private static final int MENU_DIALER = 2;
    private static final int MENU_SETTINGS = 3;
    private static final int MENU_INCOMING_CALL = 4;
    private static final int MENU_OUTGOING_CALL = 5;
    private static final int MENU_ACTIVE_CALL = 6;
    private static final int MENU_EMERGENCY = 7;
    private static final int MENU_WAITING_CALL = 8;
    private static final int MENU_INFO = 9;
    private static final int MENU_TEST_SELECTION = 10;

    private int currentMenu = MENU_HOME;
    /**
     * Meaning depends on currentMenu. On home it is 0..4 for the icon grid. On the dialer it is
     * 0..11 for the keypad and 12 for the call button. On call screens it is 0 or 1, flipped with
     * 1 - selectedIndex. Screens that switch menus reset it to 0 so it never points past the new
     * screen's items; holding a call leaves -1 on home, where Enter resumes the held call.
     */
    private int selectedIndex = 0;
    /**
     * Digits typed on the dialer, capped at 12 characters by handleDialerInput and cleared
     * whenever the dialer is entered, left or used to dial.
     */
    private String dialedNumber = "";
    /**
     * Stays at this initial text until the first render with a local player, which replaces it
     * with the number derived from that player's UUID.
     */
    private String myNumber = "Bilinmiyor";

    /**
     * When isInTestMode is set, testScenario (0, 1 or 2) replaces the real dimension in
     * getDimensionShortName, getDimensionColor and isNether.
     */
    private boolean isInTestMode = false;
    private int testScenario = 0;

    /**
     * Percent from 0 to 100 in steps of 10. At 0 most play methods skip their sound, and otherwise
     * it becomes volumeLevel / 100 in the sound call.
     */
    private int volumeLevel = 100;
    private boolean vibrationEnabled = true;
    private boolean notificationsEnabled = true;
    /**
     * Only 0 or 1: the settings row flips it with (value + 1) % 2, and playRingtone picks
     * RINGTONE2 for 1 and RINGTONE1 for anything else.
     */
    private int selectedRingtone = 0;

    /**
     * Filled only by updateSignalInfo. The status bar, the info screen, the emergency screen and
     * the static noise overlay read these fields each frame.
     */
    private int signalStrength = 100;
    private boolean hasSignal = true;
    private boolean emergencyMode = false;
    private float directionToNearest = 0;
    private double distanceToNearest = 0;
    private String currentDimension = "overworld";
    private boolean stationBroken = false;
    /**
     * lastGlitchTime, isGlitching and the two glitch values are written only by
     * updateGlitchEffect. The emergency compass shows the glitch values instead of the real ones
     * while isGlitching is set.
     */
    private long lastGlitchTime = 0;
    private boolean isGlitching = false;
    private Random glitchRandom = new Random();
    private float glitchDirection = 0;
    private double glitchDistance = 0;

    /**
     * The current partner and the held partner are separate slots, so at most one call is held.
     * Hold, resume, accept-waiting and call-end all move a partner between the two slots, together
     * with its name.
     */
    private UUID currentCallPartner = null;
    private String currentCallPartnerName = "";
    private long callStartTime = 0;
    private boolean callOnHold = false;
    private UUID heldCallPartner = null;
    private String heldCallPartnerName = "";

    /**
     * The caller shown on the incoming screen. It is cleared once the call is accepted or
     * rejected, and accept and reject do nothing while it is null.
     */
    private UUID incomingCallerUUID = null;
    private String incomingCallerName = "";
    /**
     * Callers who rang during an active call. Only the first entry is drawn and acted on, and
     * removal matches by UUID in clearWaitingCall and by object in accept and reject.
     */
    private List<WaitingCallInfo> waitingCalls = new ArrayList<>();

    /**
     * Rebuilt in place by updateContacts; the contacts screen and dialByNumber read it in list
     * order.
     */
    private List<Contact> contacts = new ArrayList<>();

    private boolean voiceChatAvailable = false;

    /**
     * Set when the phone opens; render measures the 200 ms slide-in animation from it.
     */
    private long animationStartTime = 0;

    /**
     * One dialable player: display name, derived number and the UUID that initiateCall sends to
     * the server.
     */
    public static class Contact {
        public String name;
        public String number;
        public UUID uuid;

        public Contact(String name, String number, UUID uuid) {
            this.name = name;
            this.number = number;
            this.uuid = uuid;
        }
    }

    /**
     * startTime is stamped when the entry is built. Without an equals override,
     * List.remove(waitingCall) removes this exact object.
     */
    public static class WaitingCallInfo {
        public UUID callerUUID;
        public String callerName;
        public long startTime;

        public WaitingCallInfo(UUID uuid, String name) {
            this.callerUUID = uuid;
            this.callerName = name;
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Lazily creates the single instance on first use; every caller after that shares the same
     * menus, call state and settings.
     */
    public static HUDPhoneRenderer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HUDPhoneRenderer();
        }
        return INSTANCE;
    }

    /**
     * Opening refreshes contacts and the voice-chat check and restarts the slide-in animation.
     * Closing only clears the flag, so the menu, call state and waiting calls survive until the
     * phone opens again.
     */
    public void toggle() {
        isOpen = !isOpen;
        if (isOpen) {
            playClick();
            updateContacts();
            checkVoiceChat();
            animationStartTime = System.currentTimeMillis();
        }
    }
    /**
     * Reads the scale for the current index, which increaseScale and decreaseScale keep in range.
     */
    private float getScale() {
        return SCALE_OPTIONS[currentScaleIndex];
    }
    public String getCurrentScaleLabel() {
        return SCALE_LABELS[currentScaleIndex];
    }
    /**
     * Stops at the last option, so at 100% the key does nothing and makes no click.
     */
    public void increaseScale() {
        if (currentScaleIndex < SCALE_OPTIONS.length - 1) {
            currentScaleIndex++;
            playClick();
        }
    }
    /**
     * Stops at index 0 (50%) without a click.
     */
    public void decreaseScale() {
        if (currentScaleIndex > 0) {
            currentScaleIndex--;
            playClick();
        }
    }
    /**
     * Separate from handleInput's per-screen key handling. Home closes the phone, and an outgoing
     * call is ended before returning home. The incoming, active and test screens fall to default:
     * they return home and leave the call fields untouched. A click sounds in every case.
     */
    public void handleBackKey() {
        switch (currentMenu) {
            case MENU_HOME:
                isOpen = false;
                break;
            case MENU_CONTACTS:
            case MENU_DIALER:
            case MENU_SETTINGS:
            case MENU_EMERGENCY:
            case MENU_INFO:
                currentMenu = MENU_HOME;
                selectedIndex = 0;
                break;
            case MENU_OUTGOING_CALL:
                endCurrentCall();
                currentMenu = MENU_HOME;
                selectedIndex = 0;
                break;
            case MENU_WAITING_CALL:
                if (currentCallPartner != null) {
                    currentMenu = MENU_ACTIVE_CALL;
                } else {
                    currentMenu = MENU_HOME;
                }
                selectedIndex = 0;
                break;
            default:
                currentMenu = MENU_HOME;
                selectedIndex = 0;
                break;
        }
        playClick();
    }

    /**
     * Stores the latest signal report and may change screens. Both checks below run in the same
     * call, so a report with emergency and hasSignal both true enters the emergency screen and
     * leaves it again at once.
     */
    public void updateSignalInfo(int strength, boolean hasSignal, boolean emergency,
                                 float direction, double distance, String dimension, boolean broken) {
        this.signalStrength = strength;
        this.hasSignal = hasSignal;
        this.emergencyMode = emergency;
        this.directionToNearest = direction;
        this.distanceToNearest = distance;
        this.currentDimension = dimension;
        this.stationBroken = broken;

        // The emergency screen takes over only while the phone is open and no call screen is
        // showing, so a call in progress is never replaced by the compass.
        if (emergency && currentMenu != MENU_ACTIVE_CALL && currentMenu != MENU_INCOMING_CALL && currentMenu != MENU_OUTGOING_CALL && currentMenu != MENU_WAITING_CALL && isOpen) {
            currentMenu = MENU_EMERGENCY;
        }
        // Leaving the emergency screen depends only on the signal returning, not on emergency
        // turning false.
        if (hasSignal && currentMenu == MENU_EMERGENCY) {
            currentMenu = MENU_HOME;
            selectedIndex = 0;
        }
    }

    /**
     * Clears the list first, so if there is no connection or no local player it stays empty rather
     * than stale.
     */
    public void updateContacts() {
        contacts.clear();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() != null && mc.f_91074_ != null) {
            for (PlayerInfo info : mc.m_91403_().m_105142_()) {
                // Skips the local player by UUID, so no one can call themselves from the contacts
                // list; test calls go through the dialer instead.
                if (!info.m_105312_().getId().equals(mc.f_91074_.m_20148_())) {
                    contacts.add(new Contact(
                            info.m_105312_().getName(),
                            generatePhoneNumber(info.m_105312_().getId()),
                            info.m_105312_().getId()
                    ));
                }
            }
        }
    }

    /**
     * Only checks whether the voice chat API class can be loaded; nothing in it is called. The
     * status bar and info screen read the flag.
     */
    public void checkVoiceChat() {
        try {
            Class.forName("de.maxhenkel.voicechat.api.VoicechatApi");
            voiceChatAvailable = true;
        } catch (ClassNotFoundException e) {
            voiceChatAvailable = false;
        }
    }

    // Derives a stable pseudo phone number from the player's UUID
    public String generatePhoneNumber(UUID uuid) {
        // Only the high 64 bits are used. Java's % keeps the sign, so Math.abs folds negative
        // remainders. For a hash of 123456789: 123456789 % 1000 = 789, 123456789 >> 10 = 120563
        // gives 563, and 123456789 >> 20 = 117 gives 0117, producing "789-563-0117". Two players
        // can derive the same number; dialByNumber then calls whichever comes first in contacts.
        long hash = uuid.getMostSignificantBits();
        return String.format("%03d-%03d-%04d",
                Math.abs((int)(hash % 1000)),
                Math.abs((int)((hash >> 10) % 1000)),
                Math.abs((int)((hash >> 20) % 10000))
        );
    }

    /**
     * Selection resets to 0 first, so the accept button is preselected on whichever screen
     * follows.
     */
    public void showIncomingCall(UUID callerUUID, String callerName) {
        selectedIndex = 0;
        // During an active call the caller is queued as waiting instead of replacing the call, and
        // isOpen is left as it is.
        if (currentMenu == MENU_ACTIVE_CALL) {
            waitingCalls.add(new WaitingCallInfo(callerUUID, callerName));
            currentMenu = MENU_WAITING_CALL;
            playRingtone();
            return;
        }
        this.incomingCallerUUID = callerUUID;
        this.incomingCallerName = callerName;
        this.currentMenu = MENU_INCOMING_CALL;
        this.isOpen = true;
        playRingtone();
    }

    /**
     * Unlike showIncomingCall, this always queues the caller and changes screens only from the
     * active call screen. A caller already in the list is added again.
     */
    public void showWaitingCall(UUID callerUUID, String callerName) {
        waitingCalls.add(new WaitingCallInfo(callerUUID, callerName));
        if (currentMenu == MENU_ACTIVE_CALL) {
            currentMenu = MENU_WAITING_CALL;
            playRingtone();
        }
    }

    /**
     * Removes every entry with this UUID. The waiting screen is left only once the list is empty,
     * for the active call if one is current and otherwise for home.
     */
    public void clearWaitingCall(UUID callerUUID) {
        waitingCalls.removeIf(w -> w.callerUUID.equals(callerUUID));
        if (waitingCalls.isEmpty() && currentMenu == MENU_WAITING_CALL) {
            if (currentCallPartner != null) {
                currentMenu = MENU_ACTIVE_CALL;
            } else {
                currentMenu = MENU_HOME;
            }
        }
    }

    /**
     * Server reports on the call this client started or is in. BUSY and REJECTED clear the
     * partner, and ENDED goes through handleCallEnded so a held call can resume, unless it names
     * the held partner.
     */
    public void updateCallStatus(CallStatusPacket.Status status, String otherPlayerName) {
        selectedIndex = 0;
        switch (status) {
            // Only the name is set here; the partner UUID was already stored by initiateCall.
            case RINGING:
                currentMenu = MENU_OUTGOING_CALL;
                currentCallPartnerName = otherPlayerName;
                playDialSound();
                break;
            // The call timer starts from this report, not from the moment of dialling.
            case CONNECTED:
                currentMenu = MENU_ACTIVE_CALL;
                currentCallPartnerName = otherPlayerName;
                callStartTime = System.currentTimeMillis();
                playConnectSound();
                break;
            case BUSY:
                currentMenu = MENU_HOME;
                currentCallPartner = null;
                currentCallPartnerName = "";
                playBusySound();
                break;
            case REJECTED:
                currentMenu = MENU_HOME;
                currentCallPartner = null;
                currentCallPartnerName = "";
                playBusySound();
                break;
            // The report carries only a name, so the held call is recognised by comparing names.
            case ENDED:
                // The held partner hanging up ends only the held call
                if (heldCallPartner != null && otherPlayerName.equals(heldCallPartnerName)) {
                    heldCallPartner = null;
                    heldCallPartnerName = "";
                    callOnHold = false;
                } else {
                    handleCallEnded();
                }
                break;
        }
    }

    // Resumes a held call if there is one, otherwise returns to the home screen
    private void handleCallEnded() {
        playEndSound();
        selectedIndex = 0;
        if (heldCallPartner != null) {
            currentCallPartner = heldCallPartner;
            currentCallPartnerName = heldCallPartnerName;
            heldCallPartner = null;
            heldCallPartnerName = "";
            callOnHold = false;
            currentMenu = MENU_ACTIVE_CALL;
            // This is the same packet resumeHeldCall sends, so resuming after a hang-up and
            // resuming by key look alike to the server.
            NetworkHandler.sendToServer(new CallHoldPacket(CallHoldPacket.Action.RESUME_HELD));
        } else {
            currentMenu = MENU_HOME;
            currentCallPartner = null;
            currentCallPartnerName = "";
        }
    }

    /**
     * Without signal it returns without any change, sound or packet. Otherwise it switches to the
     * outgoing screen before the server answers; the server's RINGING, BUSY or REJECTED then
     * arrive through updateCallStatus.
     */
    public void initiateCall(UUID targetUUID, String targetName) {
        if (!hasSignal) return;

        currentCallPartner = targetUUID;
        currentCallPartnerName = targetName;
        currentMenu = MENU_OUTGOING_CALL;

        NetworkHandler.sendToServer(new CallRequestPacket(targetUUID));
    }

    /**
     * Matches typed digits against contact numbers after dashes and spaces are removed from both,
     * so "7895630117" matches "789-563-0117". The first matching contact wins.
     */
    private void dialByNumber(String number) {
        String cleanNumber = number.replace("-", "").replace(" ", "");

        Contact foundContact = null;
        for (Contact c : contacts) {
            String contactNumber = c.number.replace("-", "").replace(" ", "");
            if (contactNumber.equals(cleanNumber)) {
                foundContact = c;
                break;
            }
        }

        // On a match the dialed digits are cleared before initiateCall, so the dialer starts empty
        // next time even when the call is refused for lack of signal.
        if (foundContact != null) {
            playClick();
            dialedNumber = "";
            initiateCall(foundContact.uuid, foundContact.name);
        } else {
            playBusySound();
            currentCallPartnerName = "Numara gecersiz: " + number;
            currentMenu = MENU_OUTGOING_CALL;
            dialedNumber = "";
        }
    }

    /**
     * Switches locally and starts the timer before the server confirms. The incoming fields are
     * cleared only after the response packet has been built from incomingCallerUUID.
     */
    public void acceptIncomingCall() {
        if (incomingCallerUUID != null) {
            currentCallPartner = incomingCallerUUID;
            currentCallPartnerName = incomingCallerName;
            callStartTime = System.currentTimeMillis();
            currentMenu = MENU_ACTIVE_CALL;
            NetworkHandler.sendToServer(new CallResponsePacket(incomingCallerUUID, true));
            playConnectSound();
            incomingCallerUUID = null;
            incomingCallerName = "";
        }
    }

    /**
     * Sends a negative response for the ringing caller. The screen returns to the active call if
     * one is still current, otherwise home.
     */
    public void rejectIncomingCall() {
        if (incomingCallerUUID != null) {
            NetworkHandler.sendToServer(new CallResponsePacket(incomingCallerUUID, false));
            playEndSound();
            incomingCallerUUID = null;
            incomingCallerName = "";
            if (currentCallPartner != null) {
                currentMenu = MENU_ACTIVE_CALL;
            } else {
                currentMenu = MENU_HOME;
            }
        }
    }

    /**
     * Any current call becomes the held call before the waiting caller takes its place; an earlier
     * held call is ended by the server. The server gets SWITCH_TO_WAITING with the new partner's
     * UUID.
     */
    public void acceptWaitingCall(WaitingCallInfo waitingCall) {
        if (currentCallPartner != null) {
            heldCallPartner = currentCallPartner;
            heldCallPartnerName = currentCallPartnerName;
            callOnHold = true;
        }

        currentCallPartner = waitingCall.callerUUID;
        currentCallPartnerName = waitingCall.callerName;
        callStartTime = System.currentTimeMillis();

        // Removal is by object, so the entry passed in from handleWaitingCallInput must be the one
        // stored in the list.
        waitingCalls.remove(waitingCall);
        NetworkHandler.sendToServer(new CallHoldPacket(CallHoldPacket.Action.SWITCH_TO_WAITING, waitingCall.callerUUID));
        playConnectSound();
        currentMenu = MENU_ACTIVE_CALL;
    }

    /**
     * Declines the given caller only. While more waiting calls remain the waiting screen stays and
     * shows the next one; once the list is empty the active call screen returns.
     */
    public void rejectWaitingCall(WaitingCallInfo waitingCall) {
        waitingCalls.remove(waitingCall);
        NetworkHandler.sendToServer(new CallResponsePacket(waitingCall.callerUUID, false));
        if (waitingCalls.isEmpty()) {
            currentMenu = MENU_ACTIVE_CALL;
        }
    }

    public void endCurrentCall() {
        // A test call was never sent to the server, so no EndCallPacket is sent for it; the test
        // flag is cleared before handleCallEnded runs.
        if (isInTestMode) {
            isInTestMode = false;
            currentMenu = MENU_TEST_SELECTION;
            handleCallEnded();
            return;
        }
        // The packet goes out before local state changes, so a held call resumed by
        // handleCallEnded follows the end of the current one.
        NetworkHandler.sendToServer(new EndCallPacket());
        handleCallEnded();
    }

    /**
     * Ignored with no current call or while a call is already held, so the held slot is never
     * overwritten here. On success the current slot is emptied and home shows the resume hint.
     */
    public void holdCurrentCall() {
        if (currentCallPartner != null && !callOnHold) {
            heldCallPartner = currentCallPartner;
            heldCallPartnerName = currentCallPartnerName;
            callOnHold = true;
            currentCallPartner = null;
            currentCallPartnerName = "";
            NetworkHandler.sendToServer(new CallHoldPacket(CallHoldPacket.Action.HOLD_CURRENT));
            currentMenu = MENU_HOME;
            selectedIndex = -1;
        }
    }

    /**
     * No-op without a held call. Otherwise it swaps the held partner back in, tells the server and
     * selects the hold button on the active screen.
     */
    public void resumeHeldCall() {
        if (heldCallPartner != null) {
            currentCallPartner = heldCallPartner;
            currentCallPartnerName = heldCallPartnerName;
            heldCallPartner = null;
            heldCallPartnerName = "";
            callOnHold = false;
            NetworkHandler.sendToServer(new CallHoldPacket(CallHoldPacket.Action.RESUME_HELD));
            currentMenu = MENU_ACTIVE_CALL;
            selectedIndex = 0;
        }
    }

    public void render(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        // Nothing is drawn while closed or without a local player; myNumber stays unset until a
        // frame passes both checks.
        if (!isOpen) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Own number is computed lazily from the local player's UUID, as the other phones list it
        if (myNumber.equals("Bilinmiyor")) {
            myNumber = generatePhoneNumber(mc.f_91074_.m_20148_());
        }

        // Rises from 0 to 1 over 200 ms after opening and then stays at 1. At 100 ms it is 0.5, so
        // with scale 0.7 the phone sits 0.5 * 50 * 0.7 = 17.5 units lower and slides up into
        // place.
        float animProgress = Math.min(1f, (System.currentTimeMillis() - animationStartTime) / 200f);
        float scale = getScale();

        // At the default 0.7 the phone covers 154 by 280 screen pixels.
        int scaledWidth = (int)(BASE_PHONE_WIDTH * scale);
        int scaledHeight = (int)(BASE_PHONE_HEIGHT * scale);
        // The right edge stays 20 pixels from the screen edge at any scale; on a 480 pixel wide
        // screen at 0.7 that puts it at x = 306.
        int phoneScreenX = screenWidth - scaledWidth - 20;
        // Centred vertically with integer halves plus the slide offset; the int cast applies to
        // the whole sum, so fractions of the offset are dropped.
        int phoneScreenY = (int)((screenHeight / 2 - scaledHeight / 2) + (1 - animProgress) * 50 * scale);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The pose is pushed, moved to the phone corner and scaled here, then popped after the
        // last draw. Every draw method in between must stay in phone units, and the pop must stay
        // paired with this push.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(phoneScreenX, phoneScreenY, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

        // A translucent copy of the body outline, shifted by 4 units and drawn first so the body
        // covers all of it except a shadow edge.
        guiGraphics.m_280509_(4, 4, BASE_PHONE_WIDTH + 4, BASE_PHONE_HEIGHT + 4, 0x40000000);

        renderPhoneBodyScaled(guiGraphics);
        renderStatusBarScaled(guiGraphics);

        // Screen content starts 30 units down, just below the status bar, which spans 5 to 22.
        int contentY = 30;

        // The glitch state advances only while in the nether and in emergency mode; otherwise it
        // keeps its last values until these conditions hold again.
        if (isNether() && emergencyMode) {
            updateGlitchEffect();
        }

        switch (currentMenu) {
            case MENU_HOME:
                renderHomeScreenScaled(guiGraphics, contentY);
                break;
            case MENU_CONTACTS:
                renderContactsScreenScaled(guiGraphics, contentY);
                break;
            case MENU_DIALER:
                renderDialerScreenScaled(guiGraphics, contentY);
                break;
            case MENU_SETTINGS:
                renderSettingsScreenScaled(guiGraphics, contentY);
                break;
            case MENU_INCOMING_CALL:
                renderIncomingCallScreenScaled(guiGraphics, contentY);
                break;
            case MENU_OUTGOING_CALL:
                renderOutgoingCallScreenScaled(guiGraphics, contentY);
                break;
            case MENU_ACTIVE_CALL:
                renderActiveCallScreenScaled(guiGraphics, contentY);
                break;
            case MENU_EMERGENCY:
                renderEmergencyScreenScaled(guiGraphics, contentY);
                break;
            case MENU_WAITING_CALL:
                renderWaitingCallScreenScaled(guiGraphics, contentY);
                break;
            case MENU_INFO:
                renderInfoScreenScaled(guiGraphics, contentY);
                break;
            case MENU_TEST_SELECTION:
                renderTestSelectionScreenScaled(guiGraphics, contentY);
                break;
        }

        // The active call screen lists the held partner itself, so the bar at the bottom is drawn
        // on every other screen, 40 units above the phone's bottom edge.
        if (heldCallPartner != null && currentMenu != MENU_ACTIVE_CALL) {
            renderHeldCallIndicatorScaled(guiGraphics, BASE_PHONE_HEIGHT - 40);
        }

        // Drawn last so the noise lies over all content; the emergency screen is left clear
        // because it exists for the no-signal case.
        if (!hasSignal && currentMenu != MENU_EMERGENCY) {
            renderStaticNoiseScaled(guiGraphics);
        }

        guiGraphics.m_280168_().m_85849_();

        RenderSystem.disableBlend();
    }

    /**
     * Three filled rectangles nest inward: outer frame, inner frame, then the dark screen area
     * from y 25 down to 15 units above the bottom.
     */
    private void renderPhoneBodyScaled(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(0, 0, BASE_PHONE_WIDTH, BASE_PHONE_HEIGHT, 0xFF1A1A2E);
        guiGraphics.m_280509_(2, 2, BASE_PHONE_WIDTH - 2, BASE_PHONE_HEIGHT - 2, 0xFF16213E);
        guiGraphics.m_280509_(8, 25, BASE_PHONE_WIDTH - 8, BASE_PHONE_HEIGHT - 15, 0xFF0F0F23);
    }

    private void renderStatusBarScaled(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.m_91087_();

        guiGraphics.m_280509_(8, 5, BASE_PHONE_WIDTH - 8, 22, 0xFF1A1A2E);

        int barX = 15;
        int barY = 10;
        // Each full 20 percent lights one of five bars, so 100 lights all five and 59 lights two.
        int signalBars = signalStrength / 20;

        for (int i = 0; i < 5; i++) {
            // Heights grow 3, 5, 7, 9, 11, and each bar is bottom-aligned at barY + 10 with a 4
            // unit pitch.
            int barHeight = 3 + i * 2;
            int color = i < signalBars ? getSignalColor() : 0xFF333333;
            guiGraphics.m_280509_(barX + i * 4, barY + (10 - barHeight),
                    barX + i * 4 + 3, barY + 10, color);
        }

        String dimText = getDimensionShortName();
        guiGraphics.m_280056_(mc.f_91062_, dimText, 40, 8, getDimensionColor(), false);

        String vcText = voiceChatAvailable ? "VC" : "!VC";
        guiGraphics.m_280056_(mc.f_91062_, vcText, 70, 8, voiceChatAvailable ? 0xFF00FF00 : 0xFFFF0000, false);

        if (mc.f_91073_ != null) {
            // The time value is wrapped to a 24000 tick day. Hours add 6 to the thousands, and
            // minutes divide the remainder by 16.67. For 13500: (13 + 6) % 24 = 19 and 500 / 16.67
            // = 29.99, truncated to 29, giving "19:29".
            int gameTime = (int)(mc.f_91073_.m_46468_() % 24000);
            int hours = (gameTime / 1000 + 6) % 24;
            int minutes = (int)((gameTime % 1000) / 16.67);
            String time = String.format("%02d:%02d", hours, minutes);
            guiGraphics.m_280056_(mc.f_91062_, time, 170, 8, 0xFFFFFFFF, false);
        }

        // Battery level mirrors the player's health
        if (mc.f_91074_ != null) {
            // Percent is truncated, so a ratio of 0.999 shows 99. Above 50 and above 20 pick the
            // first two colours and anything lower the third; 45 falls in the middle band.
            int battery = (int)((mc.f_91074_.m_21223_() / mc.f_91074_.m_21233_()) * 100);
            int batteryColor = battery > 50 ? 0xFF00FF00 : (battery > 20 ? 0xFFFFFF00 : 0xFFFF0000);
            guiGraphics.m_280056_(mc.f_91062_, battery + "%", 135, 8, batteryColor, false);
        }

        if (emergencyMode) {
            // Alternates every 500 ms, so the text is visible for half of each second.
            long blink = (System.currentTimeMillis() / 500) % 2;
            if (blink == 0) {
                guiGraphics.m_280056_(mc.f_91062_, "SOS", 100, 8, 0xFFFF0000, false);
            }
        }
    }
    /**
     * The selection border follows selectedIndex, so the -1 left by holding a call highlights no
     * icon.
     */
    private void renderHomeScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "PLANARCELL",
                BASE_PHONE_WIDTH / 2, y + 10, 0xFF00FFFF);

        String[] icons = {"Kisiler", "Ara", "Ayarlar", "Internet", "Bilgi"};
        int[] colors = {0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63, 0xFFFF9800};

        for (int i = 0; i < icons.length; i++) {
            int col, row;
            // Indices 0 to 3 form a two-by-two grid (0 and 1 on row 0, 2 and 3 on row 1); index 4
            // sits alone, centred, on row 2.
            if (i < 4) {
                col = i % 2;
                row = i / 2;
            } else {
                col = 0;
                row = 2;
            }

            boolean selected = (selectedIndex == i);
            // The centred icon uses a 60 unit square and a 75 unit row pitch, so row 2 lands at
            // baseY + 150, below the grid rows at +0 and +80.
            if (i == 4) {
                drawHomeIconCentered(guiGraphics, y + 50, row, icons[i], colors[i], selected);
            } else {
                drawHomeIconScaled(guiGraphics, y + 50, col, row, icons[i], colors[i], selected);
            }
        }

        // Shown whenever a call is held, matching the Enter shortcut in handleHomeInput.
        if (heldCallPartner != null) {
            guiGraphics.m_280137_(mc.f_91062_, "[ Bekletilen: " + heldCallPartnerName + " ]",
                    BASE_PHONE_WIDTH / 2, y + 230, 0xFFFFAA00);
            guiGraphics.m_280137_(mc.f_91062_, "ENTER: Devam et",
                    BASE_PHONE_WIDTH / 2, y + 245, 0xFF888888);
        }

        guiGraphics.m_280137_(mc.f_91062_, "OK ile gezin, ENTER ile secin",
                BASE_PHONE_WIDTH / 2, y + 290, 0xFF666666);
    }

    private void drawHomeIconCentered(GuiGraphics guiGraphics, int baseY, int row,
                                      String label, int color, boolean selected) {
        Minecraft mc = Minecraft.m_91087_();
        int iconSize = 60;
        int spacing = 15;
        // (220 - 60) / 2 = 80 centres the square horizontally.
        int x = (BASE_PHONE_WIDTH - iconSize) / 2;
        int iconY = baseY + row * (iconSize + spacing);

        int bgColor = selected ? 0xFF445566 : 0xFF1A1A2E;
        guiGraphics.m_280509_(x, iconY, x + iconSize, iconY + iconSize, bgColor);
        guiGraphics.m_280509_(x, iconY, x + iconSize, iconY + 5, color);

        if (selected) {
            guiGraphics.m_280509_(x - 2, iconY - 2, x + iconSize + 2, iconY, 0xFF00FFFF);
            guiGraphics.m_280509_(x - 2, iconY + iconSize, x + iconSize + 2, iconY + iconSize + 2, 0xFF00FFFF);
            guiGraphics.m_280509_(x - 2, iconY, x, iconY + iconSize, 0xFF00FFFF);
            guiGraphics.m_280509_(x + iconSize, iconY, x + iconSize + 2, iconY + iconSize, 0xFF00FFFF);
        }

        guiGraphics.m_280137_(mc.f_91062_, label, x + iconSize/2, iconY + iconSize/2 - 4, 0xFFFFFFFF);
    }

    private void drawHomeIconScaled(GuiGraphics guiGraphics, int y, int col, int row, String label, int color, boolean selected) {
        Minecraft mc = Minecraft.m_91087_();
        // Columns start at x 30 and 120, each icon 70 wide by 60 tall, with the label 5 units
        // below the box.
        int iconX = 30 + col * 90;
        int iconY = y + row * 80;

        int bgColor = selected ? 0xFF444466 : 0xFF222244;
        guiGraphics.m_280509_(iconX, iconY, iconX + 70, iconY + 60, bgColor);
        guiGraphics.m_280509_(iconX + 2, iconY + 2, iconX + 68, iconY + 58, color);

        guiGraphics.m_280137_(mc.f_91062_, label, iconX + 35, iconY + 65, 0xFFFFFFFF);

        if (selected) {
            guiGraphics.m_280509_(iconX - 2, iconY - 2, iconX + 72, iconY, 0xFF00FFFF);
            guiGraphics.m_280509_(iconX - 2, iconY + 60, iconX + 72, iconY + 62, 0xFF00FFFF);
        }
    }

    /**
     * Rows are 30 units apart from y + 40; the highlight follows selectedIndex.
     */
    private void renderContactsScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "KISILER", BASE_PHONE_WIDTH / 2, y + 10, 0xFF00FFFF);

        if (contacts.isEmpty()) {
            guiGraphics.m_280137_(mc.f_91062_, "Hicbir oyuncu yok", BASE_PHONE_WIDTH / 2, y + 100, 0xFF888888);
        } else {
            int listY = y + 40;
            // At most eight rows are drawn, which fits above the hint line at y + 300.
            for (int i = 0; i < contacts.size() && i < 8; i++) {
                Contact c = contacts.get(i);
                boolean selected = (selectedIndex == i);

                int bgColor = selected ? 0xFF334455 : 0xFF1A1A2E;
                guiGraphics.m_280509_(15, listY + i * 30, BASE_PHONE_WIDTH - 15, listY + i * 30 + 28, bgColor);

                int textColor = selected ? 0xFF00FFFF : 0xFFFFFFFF;
                guiGraphics.m_280056_(mc.f_91062_, c.name, 25, listY + i * 30 + 5, textColor, false);
                guiGraphics.m_280056_(mc.f_91062_, c.number, 25, listY + i * 30 + 15, 0xFF888888, false);

                guiGraphics.m_280509_(BASE_PHONE_WIDTH - 25, listY + i * 30 + 10,
                        BASE_PHONE_WIDTH - 20, listY + i * 30 + 18, 0xFF00FF00);
            }
        }

        guiGraphics.m_280137_(mc.f_91062_, "ESC: Geri | ENTER: Ara",
                BASE_PHONE_WIDTH / 2, y + 300, 0xFF666666);
    }

    /**
     * The number line shows underscores until the first digit is entered.
     */
    private void renderDialerScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "NUMARA CEVIRICI", BASE_PHONE_WIDTH / 2, y + 10, 0xFF00FFFF);

        String displayNumber = dialedNumber.isEmpty() ? "___-___-____" : dialedNumber;
        guiGraphics.m_280137_(mc.f_91062_, displayNumber, BASE_PHONE_WIDTH / 2, y + 50, 0xFFFFFFFF);

        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        // Twelve keys in three columns: x = 40 + col * 50 and y + 80 + row * 45, so key 11 ("#")
        // is at column 2, row 3.
        for (int i = 0; i < 12; i++) {
            int col = i % 3;
            int row = i / 3;
            int kx = 40 + col * 50;
            int ky = y + 80 + row * 45;

            boolean selected = (selectedIndex == i);
            int bgColor = selected ? 0xFF445566 : 0xFF2A2A4E;
            guiGraphics.m_280509_(kx, ky, kx + 40, ky + 35, bgColor);
            guiGraphics.m_280137_(mc.f_91062_, keys[i], kx + 20, ky + 13, 0xFFFFFFFF);
        }

        int callY = y + 270;
        // Index 12 is the call button below the keypad; handleDialerInput's arrows reach it from
        // the bottom row.
        boolean callSelected = (selectedIndex == 12);
        guiGraphics.m_280509_(60, callY, BASE_PHONE_WIDTH - 60, callY + 35,
                callSelected ? 0xFF00AA00 : 0xFF00FF00);
        guiGraphics.m_280137_(mc.f_91062_, "ARA", BASE_PHONE_WIDTH / 2, callY + 13, 0xFFFFFFFF);

        guiGraphics.m_280137_(mc.f_91062_, "ESC: Geri | BACKSPACE: Sil",
                BASE_PHONE_WIDTH / 2, y + 320, 0xFF666666);
    }

    private void renderSettingsScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "AYARLAR", BASE_PHONE_WIDTH / 2, y + 10, 0xFF00FFFF);

        // Only two ringtone names exist, matching selectedRingtone's range of 0 and 1.
        String ringtoneName = (selectedRingtone == 0) ? "Zil Sesi 1" : "Zil Sesi 2";
        String[] options = {
                "GUI Boyutu: " + getCurrentScaleLabel(),
                "Ses Seviyesi: %" + volumeLevel,
                "Titresim: " + (vibrationEnabled ? "Acik" : "Kapali"),
                "Bildirimler: " + (notificationsEnabled ? "Acik" : "Kapali"),
                "Zil Sesi: " + ringtoneName,
                "Ses Testi & Simulasyon",
                "Hakkinda"
        };

        int listY = y + 45;
        for (int i = 0; i < options.length; i++) {
            boolean selected = (selectedIndex == i);

            int bgColor = selected ? 0xFF334455 : 0xFF1A1A2E;
            guiGraphics.m_280509_(15, listY + i * 32, BASE_PHONE_WIDTH - 15,
                    listY + i * 32 + 29, bgColor);

            guiGraphics.m_280056_(mc.f_91062_, options[i], 25, listY + i * 32 + 10, 0xFFFFFFFF, false);

            // Rows 0, 1 and 4 take left/right steps and show two arrows; rows 2 and 3 are toggles.
            // The row numbers must match the cases in handleSettingsInput.
            if (selected) {
                if (i == 0 || i == 1 || i == 4) {
                    guiGraphics.m_280056_(mc.f_91062_, "<", BASE_PHONE_WIDTH - 60, listY + i * 32 + 10, 0xFF00FFFF, false);
                    guiGraphics.m_280056_(mc.f_91062_, ">", BASE_PHONE_WIDTH - 30, listY + i * 32 + 10, 0xFF00FFFF, false);
                }
                if (i == 2 || i == 3) {
                    guiGraphics.m_280056_(mc.f_91062_, "< >", BASE_PHONE_WIDTH - 60, listY + i * 32 + 10, 0xFF00FFFF, false);
                }
            }
        }

        guiGraphics.m_280137_(mc.f_91062_, "SOL-SAG: Ayarla | ESC: Geri",
                BASE_PHONE_WIDTH / 2, y + 290, 0xFF666666);
    }

    private void renderIncomingCallScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        // The background alternates every 500 ms.
        long pulse = (System.currentTimeMillis() / 500) % 2;
        int bgColor = pulse == 0 ? 0xFF1A3A1A : 0xFF1A1A2E;
        guiGraphics.m_280509_(8, y, BASE_PHONE_WIDTH - 8, y + 300, bgColor);

        guiGraphics.m_280137_(mc.f_91062_, "GELEN CAGRI", BASE_PHONE_WIDTH / 2, y + 30, 0xFF00FF00);
        guiGraphics.m_280137_(mc.f_91062_, incomingCallerName, BASE_PHONE_WIDTH / 2, y + 80, 0xFFFFFFFF);

        guiGraphics.m_280509_(BASE_PHONE_WIDTH / 2 - 30, y + 100,
                BASE_PHONE_WIDTH / 2 + 30, y + 160, 0xFF444444);
        // The avatar letter is skipped for an empty name, where substring(0, 1) would throw.
        if (!incomingCallerName.isEmpty()) {
            guiGraphics.m_280137_(mc.f_91062_, incomingCallerName.substring(0, 1).toUpperCase(),
                    BASE_PHONE_WIDTH / 2, y + 125, 0xFFFFFFFF);
        }

        boolean acceptSelected = selectedIndex == 0;
        boolean rejectSelected = selectedIndex == 1;

        guiGraphics.m_280509_(30, y + 200, 100, y + 240, acceptSelected ? 0xFF00AA00 : 0xFF00FF00);
        guiGraphics.m_280137_(mc.f_91062_, "KABUL", 65, y + 215, 0xFFFFFFFF);

        guiGraphics.m_280509_(120, y + 200, 190, y + 240, rejectSelected ? 0xFFAA0000 : 0xFFFF0000);
        guiGraphics.m_280137_(mc.f_91062_, "REDDET", 155, y + 215, 0xFFFFFFFF);

        guiGraphics.m_280137_(mc.f_91062_, "OK ile sec, ENTER ile onayla",
                BASE_PHONE_WIDTH / 2, y + 280, 0xFF666666);
    }

    private void renderOutgoingCallScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "ARANIYOR...", BASE_PHONE_WIDTH / 2, y + 30, 0xFF2196F3);
        guiGraphics.m_280137_(mc.f_91062_, currentCallPartnerName, BASE_PHONE_WIDTH / 2, y + 80, 0xFFFFFFFF);

        // The extra lines appear only when the partner name text contains this word, so they
        // depend on the exact wording of the name string.
        if (currentCallPartnerName.contains("mesgul")) {
            guiGraphics.m_280137_(mc.f_91062_, "Kullanici mesgul.", BASE_PHONE_WIDTH / 2, y + 120, 0xFFFFAA00);
            guiGraphics.m_280137_(mc.f_91062_, "Baglanmak icin bekleyin", BASE_PHONE_WIDTH / 2, y + 135, 0xFFFFAA00);
            guiGraphics.m_280137_(mc.f_91062_, "ya da daha sonra tekrar deneyin.", BASE_PHONE_WIDTH / 2, y + 150, 0xFFFFAA00);
        }

        // Cycles through 0 to 3 dots, one step every 500 ms, a full cycle every 2 s.
        long dots = (System.currentTimeMillis() / 500) % 4;
        String dotStr = ".".repeat((int)dots);
        guiGraphics.m_280137_(mc.f_91062_, dotStr, BASE_PHONE_WIDTH / 2, y + 180, 0xFF888888);

        guiGraphics.m_280509_(60, y + 220, BASE_PHONE_WIDTH - 60, y + 260, 0xFFFF0000);
        guiGraphics.m_280137_(mc.f_91062_, "IPTAL", BASE_PHONE_WIDTH / 2, y + 235, 0xFFFFFFFF);

        guiGraphics.m_280137_(mc.f_91062_, "ENTER: Iptal Et",
                BASE_PHONE_WIDTH / 2, y + 280, 0xFF666666);
    }

    private void renderActiveCallScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();

        guiGraphics.m_280509_(8, y, BASE_PHONE_WIDTH - 8, y + 50, 0xFF00AA00);
        guiGraphics.m_280137_(mc.f_91062_, "AKTIF GORUSME", BASE_PHONE_WIDTH / 2, y + 10, 0xFFFFFFFF);

        // Elapsed whole seconds as minutes and seconds: 125 s gives "02:05". Past 99 minutes the
        // minute field widens, so 6000 s shows "100:00".
        long duration = (System.currentTimeMillis() - callStartTime) / 1000;
        String durationStr = String.format("%02d:%02d", duration / 60, duration % 60);
        guiGraphics.m_280137_(mc.f_91062_, durationStr, BASE_PHONE_WIDTH / 2, y + 30, 0xFFFFFFFF);

        guiGraphics.m_280137_(mc.f_91062_, currentCallPartnerName, BASE_PHONE_WIDTH / 2, y + 80, 0xFFFFFFFF);

        guiGraphics.m_280509_(BASE_PHONE_WIDTH / 2 - 30, y + 100,
                BASE_PHONE_WIDTH / 2 + 30, y + 160, 0xFF444444);
        guiGraphics.m_280137_(mc.f_91062_,
                currentCallPartnerName.isEmpty() ? "?" : currentCallPartnerName.substring(0, 1).toUpperCase(),
                BASE_PHONE_WIDTH / 2, y + 125, 0xFFFFFFFF);

        // The warning appears below 30 percent, the same band that getSignalColor gives its lowest
        // colour.
        if (signalStrength < 30) {
            guiGraphics.m_280137_(mc.f_91062_, "! Dusuk sinyal !",
                    BASE_PHONE_WIDTH / 2, y + 170, 0xFFFF6600);
        }

        int buttonY = y + 200;
        boolean holdSelected = (selectedIndex == 0);
        guiGraphics.m_280509_(20, buttonY, 100, buttonY + 35,
                holdSelected ? 0xFF666600 : 0xFFAAAA00);
        guiGraphics.m_280137_(mc.f_91062_, "BEKLET", 60, buttonY + 13, 0xFFFFFFFF);

        boolean endSelected = (selectedIndex == 1);
        guiGraphics.m_280509_(120, buttonY, 200, buttonY + 35,
                endSelected ? 0xFFAA0000 : 0xFFFF0000);
        guiGraphics.m_280137_(mc.f_91062_, "KAPAT", 160, buttonY + 13, 0xFFFFFFFF);

        if (heldCallPartner != null) {
            guiGraphics.m_280137_(mc.f_91062_, "Bekletilen: " + heldCallPartnerName,
                    BASE_PHONE_WIDTH / 2, buttonY + 50, 0xFFFFAA00);
        }

        guiGraphics.m_280137_(mc.f_91062_, "OK ile sec, ENTER ile onayla",
                BASE_PHONE_WIDTH / 2, y + 290, 0xFF666666);
    }

    private void renderEmergencyScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();

        // A faster pulse than the incoming screen: the colour flips every 300 ms.
        long pulse = (System.currentTimeMillis() / 300) % 2;
        int bgColor = pulse == 0 ? 0xFF3A1A1A : 0xFF2A1010;
        guiGraphics.m_280509_(8, y, BASE_PHONE_WIDTH - 8, y + 320, bgColor);

        guiGraphics.m_280137_(mc.f_91062_, "! ACIL DURUM MODU !", BASE_PHONE_WIDTH / 2, y + 20, 0xFFFF0000);
        guiGraphics.m_280137_(mc.f_91062_, "Sinyal Kaybi", BASE_PHONE_WIDTH / 2, y + 40, 0xFFFF6666);

        int compassCenterX = BASE_PHONE_WIDTH / 2;
        int compassCenterY = y + 120;
        int compassRadius = 50;

        guiGraphics.m_280509_(compassCenterX - compassRadius, compassCenterY - compassRadius,
                compassCenterX + compassRadius, compassCenterY + compassRadius, 0xFF1A1A2E);

        // While glitching, the compass shows random direction and distance
        float displayDirection = isGlitching ? glitchDirection : directionToNearest;
        double displayDistance = isGlitching ? glitchDistance : distanceToNearest;

        float playerYaw = mc.f_91074_ != null ? mc.f_91074_.m_146908_() : 0;
        // The bearing is made relative to the player's yaw, plus 90. When the target bearing
        // equals the yaw, relative is 90, so cos is 0 and sin is 1 and the marker sits 35 units
        // straight below the centre.
        float relativeDirection = displayDirection - playerYaw + 90;

        // The marker is a 10 unit square centred on the point, 35 units from the centre inside the
        // 50 unit compass box.
        double arrowX = compassCenterX + Math.cos(Math.toRadians(relativeDirection)) * 35;
        double arrowY = compassCenterY + Math.sin(Math.toRadians(relativeDirection)) * 35;

        int arrowColor = isGlitching ? 0xFFFF00FF : 0xFF00FF00;
        guiGraphics.m_280509_((int)arrowX - 5, (int)arrowY - 5, (int)arrowX + 5, (int)arrowY + 5, arrowColor);

        guiGraphics.m_280137_(mc.f_91062_, "N", compassCenterX, compassCenterY - compassRadius - 10, 0xFFFFFFFF);

        // Glitched distances get a question-mark suffix and a different colour, so they can be
        // told apart from real readings.
        String distanceText = isGlitching ? String.format("%.0f m ???", displayDistance) : String.format("%.0f m", displayDistance);
        guiGraphics.m_280137_(mc.f_91062_, "Mesafe: " + distanceText, BASE_PHONE_WIDTH / 2, y + 190, isGlitching ? 0xFFFF00FF : 0xFFFFFFFF);

        String dirText = getCardinalDirection(displayDirection);
        guiGraphics.m_280137_(mc.f_91062_, "Yon: " + dirText, BASE_PHONE_WIDTH / 2, y + 210, isGlitching ? 0xFFFF00FF : 0xFFFFFFFF);

        if (isNether()) {
            guiGraphics.m_280137_(mc.f_91062_, "| NETHER PARAZITI |", BASE_PHONE_WIDTH / 2, y + 240, 0xFFFF4444);
            if (isGlitching) {
                guiGraphics.m_280137_(mc.f_91062_, "~~~HATA~~~", BASE_PHONE_WIDTH / 2, y + 255, 0xFFFF00FF);
            }
        }

        if (stationBroken) {
            guiGraphics.m_280137_(mc.f_91062_, "En yakin istasyon ARIZALI", BASE_PHONE_WIDTH / 2, y + 270, 0xFFFF0000);
        }

        guiGraphics.m_280137_(mc.f_91062_, "Baz istasyonu arayin!", BASE_PHONE_WIDTH / 2, y + 300, 0xFF888888);
    }

    /**
     * Only local state changes; no packet is sent. currentCallPartner is not set, so
     * holdCurrentCall's guard does nothing during a test call.
     */
    private void startTestCall(int scenario) {
        isInTestMode = true;
        testScenario = scenario;
        currentMenu = MENU_ACTIVE_CALL;
        currentCallPartnerName = "Ses Testi";
        callStartTime = System.currentTimeMillis();
        // Preselects index 1, the end button, on the active call screen.
        selectedIndex = 1;
        playRingtone();
    }

    /**
     * Three rows 40 units apart; the index chosen here becomes testScenario through startTestCall.
     */
    private void renderTestSelectionScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "SES TESTI", BASE_PHONE_WIDTH / 2, y + 10, 0xFF00FFFF);

        String[] options = {
                "Normal (Overworld)",
                "Parazitli (Nether)",
                "Uzak Mesafe (End)"
        };

        int listY = y + 60;
        for (int i = 0; i < options.length; i++) {
            boolean selected = (selectedIndex == i);
            int bgColor = selected ? 0xFF334455 : 0xFF1A1A2E;
            guiGraphics.m_280509_(15, listY + i * 40, BASE_PHONE_WIDTH - 15, listY + i * 40 + 35, bgColor);
            guiGraphics.m_280137_(mc.f_91062_, options[i], BASE_PHONE_WIDTH / 2, listY + i * 40 + 13, 0xFFFFFFFF);
        }

        guiGraphics.m_280137_(mc.f_91062_, "Bu test sadece GORSEL simülasyondur.", BASE_PHONE_WIDTH / 2, y + 200, 0xFFFFAA00);
        guiGraphics.m_280137_(mc.f_91062_, "Kendi sesinizi duymak icin:", BASE_PHONE_WIDTH / 2, y + 220, 0xFFAAAAAA);
        guiGraphics.m_280137_(mc.f_91062_, "'V' > Ayarlar > Mikrofon Test", BASE_PHONE_WIDTH / 2, y + 235, 0xFFFFFFFF);
        guiGraphics.m_280137_(mc.f_91062_, "Gorusme testi: 2. hesapla girin", BASE_PHONE_WIDTH / 2, y + 260, 0xFFAAAAAA);
        guiGraphics.m_280137_(mc.f_91062_, "ve kendinizi arayin.", BASE_PHONE_WIDTH / 2, y + 275, 0xFFAAAAAA);

        guiGraphics.m_280137_(mc.f_91062_, "ESC: Geri", BASE_PHONE_WIDTH / 2, y + 300, 0xFF666666);
    }

    /**
     * Only the first waiting call is shown; the accept and reject handlers act on that same first
     * entry.
     */
    private void renderWaitingCallScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();

        guiGraphics.m_280509_(8, y, BASE_PHONE_WIDTH - 8, y + 40, 0xFF00AA00);
        guiGraphics.m_280137_(mc.f_91062_, "Aktif: " + currentCallPartnerName,
                BASE_PHONE_WIDTH / 2, y + 15, 0xFFFFFFFF);

        guiGraphics.m_280509_(8, y + 50, BASE_PHONE_WIDTH - 8, y + 200, 0xFF3A3A1A);
        guiGraphics.m_280137_(mc.f_91062_, "BEKLEYEN CAGRI", BASE_PHONE_WIDTH / 2, y + 60, 0xFFFFAA00);

        // With an empty list only the headers and hint are drawn; handleWaitingCallInput ignores
        // Enter in that case too.
        if (!waitingCalls.isEmpty()) {
            WaitingCallInfo waiting = waitingCalls.get(0);

            guiGraphics.m_280137_(mc.f_91062_, waiting.callerName,
                    BASE_PHONE_WIDTH / 2, y + 90, 0xFFFFFFFF);

            boolean acceptSelected = selectedIndex == 0;
            guiGraphics.m_280509_(20, y + 120, 100, y + 155,
                    acceptSelected ? 0xFF00AA00 : 0xFF00FF00);
            guiGraphics.m_280137_(mc.f_91062_, "YANITLA", 60, y + 132, 0xFFFFFFFF);

            boolean rejectSelected = selectedIndex == 1;
            guiGraphics.m_280509_(120, y + 120, 200, y + 155,
                    rejectSelected ? 0xFFAA0000 : 0xFFFF0000);
            guiGraphics.m_280137_(mc.f_91062_, "REDDET", 160, y + 132, 0xFFFFFFFF);

            guiGraphics.m_280137_(mc.f_91062_, "(Mevcut cagri bekletilecek)",
                    BASE_PHONE_WIDTH / 2, y + 175, 0xFF888888);
        }

        guiGraphics.m_280137_(mc.f_91062_, "OK ile sec, ENTER ile onayla",
                BASE_PHONE_WIDTH / 2, y + 290, 0xFF666666);
    }

    /**
     * A bar 30 units tall across the screen area; render places it near the bottom edge.
     */
    private void renderHeldCallIndicatorScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();

        guiGraphics.m_280509_(8, y, BASE_PHONE_WIDTH - 8, y + 30, 0xFFAAAA00);
        guiGraphics.m_280137_(mc.f_91062_, "Bekletilen: " + heldCallPartnerName,
                BASE_PHONE_WIDTH / 2, y + 10, 0xFFFFFFFF);
    }

    /**
     * Lines are stacked by advancing infoY by lineHeight plus extra gaps; the last two lines use
     * fixed positions instead.
     */
    private void renderInfoScreenScaled(GuiGraphics guiGraphics, int y) {
        Minecraft mc = Minecraft.m_91087_();
        guiGraphics.m_280137_(mc.f_91062_, "BILGI", BASE_PHONE_WIDTH / 2, y + 10, 0xFF00FFFF);

        int infoY = y + 40;
        int lineHeight = 18;

        guiGraphics.m_280056_(mc.f_91062_, "Mod: Planarcell v1.1-b", 20, infoY, 0xFFFFFFFF, false);
        infoY += lineHeight;
        guiGraphics.m_280056_(mc.f_91062_, "Numaram: " + myNumber, 20, infoY, 0xFF00FF00, false);
        infoY += lineHeight + 5;
        guiGraphics.m_280056_(mc.f_91062_, "Gelistirici: studiox. | DevUser42", 20, infoY, 0xFF888888, false);
        infoY += lineHeight + 10;

        guiGraphics.m_280509_(15, infoY, BASE_PHONE_WIDTH - 15, infoY + 80, 0xFF1A1A2E);
        infoY += 5;
        guiGraphics.m_280056_(mc.f_91062_, "Sinyal Durumu:", 20, infoY, 0xFF00FFFF, false);
        infoY += lineHeight;

        String signalText = hasSignal ? (signalStrength + "%") : "YOK";
        int signalColor = hasSignal ? (signalStrength > 50 ? 0xFF00FF00 : 0xFFFFFF00) : 0xFFFF0000;
        guiGraphics.m_280056_(mc.f_91062_, "  Guc: " + signalText, 20, infoY, signalColor, false);
        infoY += lineHeight;

        // Same contains checks as getDimensionShortName, with nether tested before end, but test
        // mode is ignored here.
        String dimName = "Overworld";
        if (currentDimension.contains("nether")) dimName = "Nether";
        else if (currentDimension.contains("end")) dimName = "End";
        guiGraphics.m_280056_(mc.f_91062_, "  Boyut: " + dimName, 20, infoY, 0xFFFFFFFF, false);
        infoY += lineHeight;

        // Emergency mode takes precedence over a broken station, so only one of the two warnings
        // shows.
        if (emergencyMode) {
            guiGraphics.m_280056_(mc.f_91062_, "  ACIL DURUM MODU AKTIF", 20, infoY, 0xFFFF0000, false);
        } else if (stationBroken) {
            guiGraphics.m_280056_(mc.f_91062_, "  Istasyon arizali!", 20, infoY, 0xFFFFAA00, false);
        }
        infoY += lineHeight + 15;

        guiGraphics.m_280056_(mc.f_91062_, "Voice Chat Ayarlari:", 20, infoY, 0xFF00FFFF, false);
        infoY += lineHeight;

        String vcStatus = voiceChatAvailable ? "Aktif" : "Yuklenmedi";
        int vcColor = voiceChatAvailable ? 0xFF00FF00 : 0xFFFF6600;
        guiGraphics.m_280056_(mc.f_91062_, "  Durum: " + vcStatus, 20, infoY, vcColor, false);
        infoY += lineHeight;

        guiGraphics.m_280056_(mc.f_91062_, "  Mikrofon/Hoparlor icin:", 20, infoY, 0xFFAAAAAA, false);
        infoY += lineHeight;
        guiGraphics.m_280056_(mc.f_91062_, "  'V' tusuna basin", 20, infoY, 0xFFFFFFFF, false);
        infoY += lineHeight + 15;

        guiGraphics.m_280137_(mc.f_91062_, "Planarcell 2025", BASE_PHONE_WIDTH / 2, y + 280, 0xFF444444);

        guiGraphics.m_280137_(mc.f_91062_, "ESC: Geri", BASE_PHONE_WIDTH / 2, y + 310, 0xFF666666);
    }

    /**
     * A new Random each frame gives a new pattern every frame: 500 single-unit dots inside the
     * screen area.
     */
    private void renderStaticNoiseScaled(GuiGraphics guiGraphics) {
        Random r = new Random();
        for (int i = 0; i < 500; i++) {
            int px = 8 + r.nextInt(BASE_PHONE_WIDTH - 16);
            int py = 25 + r.nextInt(BASE_PHONE_HEIGHT - 40);
            int gray = r.nextInt(100);
            // The gray value 0 to 99 goes into all three colour channels, with a half-transparent
            // alpha.
            guiGraphics.m_280509_(px, py, px + 1, py + 1, 0x80000000 | (gray << 16) | (gray << 8) | gray);
        }
    }

    /**
     * Bands: no signal first, then above 60, above 30 and the rest. For example, 45 falls in the
     * second band.
     */
    private int getSignalColor() {
        if (!hasSignal) return 0xFFFF0000;
        if (signalStrength > 60) return 0xFF00FF00;
        if (signalStrength > 30) return 0xFFFFFF00;
        return 0xFFFF6600;
    }

    private String getDimensionShortName() {
        // During a test call the chosen scenario overrides the real dimension: 1 for nether, 2 for
        // end, anything else for the overworld label.
        if (isInTestMode) {
            if (testScenario == 1) return "NET";
            if (testScenario == 2) return "END";
            return "OW";
        }
        // Substring checks on the dimension string; nether is tested first, so a name containing
        // both words counts as nether.
        if (currentDimension.contains("nether")) return "NET";
        if (currentDimension.contains("end")) return "END";
        return "OW";
    }

    /**
     * Uses the same order and test override as getDimensionShortName, so label and colour always
     * agree.
     */
    private int getDimensionColor() {
        if (isInTestMode) {
            if (testScenario == 1) return 0xFFFF4444;
            if (testScenario == 2) return 0xFFAA00FF;
            return 0xFF44FF44;
        }
        if (currentDimension.contains("nether")) return 0xFFFF4444;
        if (currentDimension.contains("end")) return 0xFFAA00FF;
        return 0xFF44FF44;
    }

    /**
     * Test scenario 1 counts as the nether even in another dimension, which enables the glitch
     * effect and the interference text.
     */
    private boolean isNether() {
        if (isInTestMode && testScenario == 1) return true;
        return currentDimension.contains("nether");
    }

    // Starts a short glitch at random intervals and ends it after 500 ms
    private void updateGlitchEffect() {
        long now = System.currentTimeMillis();
        // The wait threshold, 2000 to 9999 ms, is drawn again on every call. No glitch starts
        // before 2 s, and one is certain after 10 s. At 6 s since the last start each frame has
        // about a 50 percent chance.
        if (!isGlitching && now - lastGlitchTime > 2000 + glitchRandom.nextInt(8000)) {
            isGlitching = true;
            lastGlitchTime = now;
            glitchDirection = glitchRandom.nextFloat() * 360;
            glitchDistance = glitchRandom.nextDouble() * 9999;
        }
        // A glitch lasts just over 500 ms, measured from its own start time.
        if (isGlitching && now - lastGlitchTime > 500) {
            isGlitching = false;
        }
    }

    /**
     * Eight 45 degree sectors centred on multiples of 45. Sector 0 wraps across 0 (below 22.5 or
     * from 337.5 up), and 90 falls in the 67.5 to 112.5 sector.
     */
    private String getCardinalDirection(float angle) {
        // Adding 360 before the modulo maps angles down to -360 into 0..360, so -40 becomes 320
        // and falls in the last sector.
        angle = (angle + 360) % 360;
        if (angle < 22.5 || angle >= 337.5) return "D (Dogu)";
        if (angle < 67.5) return "GD (Guney-Dogu)";
        if (angle < 112.5) return "G (Guney)";
        if (angle < 157.5) return "GB (Guney-Bati)";
        if (angle < 202.5) return "B (Bati)";
        if (angle < 247.5) return "KB (Kuzey-Bati)";
        if (angle < 292.5) return "K (Kuzey)";
        return "KD (Kuzey-Dogu)";
    }

    /**
     * Returns whether the key was used by the current screen; false for unknown keys and for any
     * menu id without a case.
     */
    public boolean handleInput(int keyCode) {
        switch (currentMenu) {
            case MENU_HOME:
                return handleHomeInput(keyCode);
            case MENU_CONTACTS:
                return handleContactsInput(keyCode);
            case MENU_DIALER:
                return handleDialerInput(keyCode);
            case MENU_SETTINGS:
                return handleSettingsInput(keyCode);
            case MENU_INCOMING_CALL:
                return handleIncomingCallInput(keyCode);
            case MENU_OUTGOING_CALL:
                return handleOutgoingCallInput(keyCode);
            case MENU_ACTIVE_CALL:
                return handleActiveCallInput(keyCode);
            case MENU_EMERGENCY:
                return handleEmergencyInput(keyCode);
            case MENU_WAITING_CALL:
                return handleWaitingCallInput(keyCode);
            case MENU_INFO:
                return handleInfoInput(keyCode);
            case MENU_TEST_SELECTION:
                return handleTestSelectionInput(keyCode);
        }
        return false;
    }

    /**
     * Back returns to settings with row 4 selected. Up and down clamp to the three options, and
     * Enter starts the selected scenario.
     */
    private boolean handleTestSelectionInput(int key) {
        if (key == 256) {
            currentMenu = MENU_SETTINGS;
            selectedIndex = 4;
            playClick();
            return true;
        }
        if (key == 265) {
            selectedIndex = Math.max(0, selectedIndex - 1);
            playClick();
            return true;
        }
        if (key == 264) {
            selectedIndex = Math.min(2, selectedIndex + 1);
            playClick();
            return true;
        }
        if (key == 257) {
            startTestCall(selectedIndex);
            playClick();
            return true;
        }
        return false;
    }

    /**
     * Arrow keys move in the home icon grid only where a neighbour exists: left 1 to 0 and 3 to 2,
     * right 0 to 1 and 2 to 3, up 2 to 0, 3 to 1 and 4 to 2, down 0 to 2, 1 to 3, and 2 or 3 to 4.
     * From the -1 left by holding a call no arrow branch matches, yet each still clicks.
     */
    private boolean handleHomeInput(int key) {
        if (key == 263) {
            if (selectedIndex == 1) selectedIndex = 0;
            else if (selectedIndex == 3) selectedIndex = 2;
            playClick();
            return true;
        }
        if (key == 262) {
            if (selectedIndex == 0) selectedIndex = 1;
            else if (selectedIndex == 2) selectedIndex = 3;
            playClick();
            return true;
        }
        if (key == 265) {
            if (selectedIndex == 2) selectedIndex = 0;
            else if (selectedIndex == 3) selectedIndex = 1;
            else if (selectedIndex == 4) selectedIndex = 2;
            playClick();
            return true;
        }
        if (key == 264) {
            if (selectedIndex == 0) selectedIndex = 2;
            else if (selectedIndex == 1) selectedIndex = 3;
            else if (selectedIndex == 2 || selectedIndex == 3) selectedIndex = 4;
            playClick();
            return true;
        }
        if (key == 257) {
            playClick();

            // With a held call and no current one, Enter resumes it, as the home screen says.
            if (heldCallPartner != null && currentCallPartner == null) {
                resumeHeldCall();
                return true;
            }

            // Each target screen starts at index 0. Contacts refreshes its list on entry and the
            // dialer clears any typed digits. Index -1 matches no case, so Enter only clicks.
            switch (selectedIndex) {
                case 0:
                    currentMenu = MENU_CONTACTS;
                    selectedIndex = 0;
                    updateContacts();
                    break;
                case 1:
                    currentMenu = MENU_DIALER;
                    selectedIndex = 0;
                    dialedNumber = "";
                    break;
                case 2:
                    currentMenu = MENU_SETTINGS;
                    selectedIndex = 0;
                    break;
                case 3:
                    openBrowser();
                    break;
                case 4:
                    currentMenu = MENU_INFO;
                    selectedIndex = 0;
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the browser screen only when PhoneBrowserScreen reports it can. A missing class shows
     * up as NoClassDefFoundError and is caught here, so the home screen stays usable without the
     * browser.
     */
    private void openBrowser() {
        try {
            if (PhoneBrowserScreen.isBrowserAvailable()) {
                Minecraft.m_91087_().m_91152_(new PhoneBrowserScreen());
            } else {
                System.out.println("[Planarcell] Browser unavailable - MCEF not installed");
            }
        } catch (NoClassDefFoundError e) {
            System.out.println("[Planarcell] MCEF not found: " + e.getMessage());
        }
    }

    private boolean handleContactsInput(int key) {
        if (key == 256) {
            currentMenu = MENU_HOME;
            selectedIndex = 0;
            playClick();
            return true;
        }
        if (key == 265) {
            selectedIndex = Math.max(0, selectedIndex - 1);
            playClick();
            return true;
        }
        if (key == 264) {
            // With an empty list this sets the index to -1; Enter below is ignored because the
            // list is empty.
            selectedIndex = Math.min(contacts.size() - 1, selectedIndex + 1);
            playClick();
            return true;
        }
        // Starts a call to the highlighted contact through initiateCall, which does nothing
        // without signal.
        if (key == 257 && !contacts.isEmpty()) {
            Contact c = contacts.get(selectedIndex);
            initiateCall(c.uuid, c.name);
            return true;
        }
        return false;
    }

    /**
     * Typed digits, keypad selection and the call button all feed dialedNumber. Most keys consume
     * input even when nothing changes, such as a digit at the 12 character cap.
     */
    private boolean handleDialerInput(int key) {
        if (key == 256) {
            currentMenu = MENU_HOME;
            selectedIndex = 0;
            dialedNumber = "";
            playClick();
            return true;
        }
        // Deletes one trailing character; with nothing typed the key falls through and is reported
        // as unused.
        if (key == 259 && !dialedNumber.isEmpty()) {
            dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
            playClick();
            return true;
        }
        // Codes 48 to 57 append their digit directly: 52 adds '4'.
        if (key >= 48 && key <= 57) {
            if (dialedNumber.length() < 12) {
                dialedNumber += (char)('0' + (key - 48));
                playClick();
            }
            return true;
        }
        // Codes 320 to 329 map the same way from 320, so 325 adds '5'.
        if (key >= 320 && key <= 329) {
            if (dialedNumber.length() < 12) {
                dialedNumber += (char)('0' + (key - 320));
                playClick();
            }
            return true;
        }
        // On a keypad key this appends its label, '*' and '#' included; on the call button it
        // dials. A negative index matches neither branch.
        if (key == 257 || key == 335) {
            if (selectedIndex >= 0 && selectedIndex < 12) {
                String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
                if (dialedNumber.length() < 12) {
                    dialedNumber += keys[selectedIndex];
                    playClick();
                }
            } else if (selectedIndex == 12 && !dialedNumber.isEmpty()) {
                // Dialing one's own number or 999 opens the sound test
                if (dialedNumber.equals(myNumber.replace("-", "")) || dialedNumber.equals("999")) {
                    currentMenu = MENU_TEST_SELECTION;
                    selectedIndex = 0;
                    playClick();
                    return true;
                }
                // Any other number is looked up among contacts; dialByNumber clears dialedNumber
                // whether or not a contact matches.
                dialByNumber(dialedNumber);
            }
            return true;
        }
        // Moves one keypad row up. From the call button (12) this lands on 9, the bottom-left key.
        if (key == 265) {
            if (selectedIndex >= 3) selectedIndex -= 3;
            playClick();
            return true;
        }
        // Moves one row down, capped at 12, so 9, 10 and 11 all go to the call button.
        if (key == 264) {
            if (selectedIndex < 12) selectedIndex = Math.min(12, selectedIndex + 3);
            playClick();
            return true;
        }
        // Steps back one index, so left from the call button goes to 11 and left from 3 wraps to 2
        // at the end of the previous row.
        if (key == 263) {
            if (selectedIndex > 0 && selectedIndex <= 12) selectedIndex--;
            playClick();
            return true;
        }
        if (key == 262) {
            if (selectedIndex < 12) selectedIndex++;
            playClick();
            return true;
        }
        return false;
    }

    /**
     * Up and down clamp to the seven rows drawn by renderSettingsScreenScaled. Other keys depend
     * on the selected row, and unhandled combinations return false.
     */
    private boolean handleSettingsInput(int key) {
        if (key == 256) {
            currentMenu = MENU_HOME;
            selectedIndex = 0;
            playClick();
            return true;
        }
        if (key == 265) {
            selectedIndex = Math.max(0, selectedIndex - 1);
            playClick();
            return true;
        }
        if (key == 264) {
            selectedIndex = Math.min(6, selectedIndex + 1);
            playClick();
            return true;
        }

        switch (selectedIndex) {
            case 0:
                if (key == 263) { decreaseScale(); return true; }
                if (key == 262) { increaseScale(); return true; }
                break;
            case 1:
                if (key == 257) { playTestSound(); return true; }
                // Volume moves in steps of 10 within 0..100, and the click plays at the new level,
                // so stepping down to 0 is silent.
                if (key == 263) { volumeLevel = Math.max(0, volumeLevel - 10); playClick(); return true; }
                if (key == 262) { volumeLevel = Math.min(100, volumeLevel + 10); playClick(); return true; }
                break;
            case 2:
                if (key == 257 || key == 263 || key == 262) { vibrationEnabled = !vibrationEnabled; playTestSound(); return true; }
                break;
            case 3:
                if (key == 257 || key == 263 || key == 262) { notificationsEnabled = !notificationsEnabled; playTestSound(); return true; }
                break;
            case 4:
                if (key == 263 || key == 262) {
                    // Both arrows flip the ringtone, since only two exist, and play the newly
                    // chosen tone as a preview.
                    selectedRingtone = (selectedRingtone + 1) % 2;
                    playRingtone();
                    return true;
                }
                if (key == 257) { playRingtone(); return true; }
                break;
            case 5:
                if (key == 257) {
                    currentMenu = MENU_TEST_SELECTION;
                    selectedIndex = 0;
                    playClick();
                    return true;
                }
                break;
            case 6:
                if (key == 257) {
                    currentMenu = MENU_INFO;
                    selectedIndex = 0;
                    playClick();
                    return true;
                }
                break;
        }
        return false;
    }
    /**
     * Only the back key is handled; the info screen has no selectable items.
     */
    private boolean handleInfoInput(int key) {
        if (key == 256) {
            currentMenu = MENU_HOME;
            selectedIndex = 0;
            playClick();
            return true;
        }
        return false;
    }
    private boolean handleIncomingCallInput(int key) {
        if (key == 263 || key == 262) {
            // The selection flips between accept (0) and reject (1) on either arrow.
            selectedIndex = 1 - selectedIndex;
            playClick();
            return true;
        }
        if (key == 257) {
            if (selectedIndex == 0) {
                acceptIncomingCall();
            } else {
                rejectIncomingCall();
            }
            return true;
        }
        return false;
    }
    /**
     * Enter and back both cancel the dial; endCurrentCall sends the end packet before the screen
     * is reset to home.
     */
    private boolean handleOutgoingCallInput(int key) {
        if (key == 257 || key == 256) {
            endCurrentCall();
            currentMenu = MENU_HOME;
            selectedIndex = 0;
            return true;
        }
        return false;
    }
    /**
     * The buttons are hold (0) and end (1), and either arrow flips between them.
     */
    private boolean handleActiveCallInput(int key) {
        if (key == 263 || key == 262) {
            selectedIndex = 1 - selectedIndex;
            playClick();
            return true;
        }
        if (key == 257) {
            if (selectedIndex == 0) {
                holdCurrentCall();
            } else {
                endCurrentCall();
            }
            return true;
        }
        return false;
    }
    private boolean handleWaitingCallInput(int key) {
        if (key == 263 || key == 262) {
            selectedIndex = 1 - selectedIndex;
            playClick();
            return true;
        }
        if (key == 257 && !waitingCalls.isEmpty()) {
            WaitingCallInfo waiting = waitingCalls.get(0);
            if (selectedIndex == 0) {
                acceptWaitingCall(waiting);
            } else {
                rejectWaitingCall(waiting);
            }
            return true;
        }
        // Returns to the active call without answering; the waiting list is kept, so the caller
        // can still be handled later.
        if (key == 256) {
            currentMenu = MENU_ACTIVE_CALL;
            selectedIndex = 0;
            return true;
        }
        return false;
    }
    /**
     * Leaves for home, but updateSignalInfo brings the emergency screen back on its next call
     * while emergency mode lasts and the phone is open.
     */
    private boolean handleEmergencyInput(int key) {
        if (key == 256) {
            currentMenu = MENU_HOME;
            selectedIndex = 0;
            return true;
        }
        return false;
    }
    /**
     * Most sounds below share the same gate and pass volumeLevel / 100 as the last argument, so 70
     * becomes 0.7.
     */
    private void playClick() {
        if (volumeLevel > 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1.0F, volumeLevel / 100.0F));
        }
    }
    /**
     * Turning notifications off silences both the tone and the vibration sound.
     */
    private void playRingtone() {
        if (notificationsEnabled) {
            if (volumeLevel > 0) {
                SoundEvent ringtoneSound;
                if (selectedRingtone == 1) {
                    ringtoneSound = ModSounds.RINGTONE2.get();
                } else {
                    ringtoneSound = ModSounds.RINGTONE1.get();
                }
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(ringtoneSound, 1.0F, volumeLevel / 100.0F));
            }
            // The vibration sound is not gated on volumeLevel, so it still plays at volume 0 when
            // vibration is on.
            if (vibrationEnabled) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(SoundEvents.f_12209_.m_203334_(), 0.5F, 0.5F));
            }
        }
    }

    /**
     * Played when the server reports RINGING for an outgoing call.
     */
    private void playDialSound() {
        if (volumeLevel > 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12214_.m_203334_(), 0.5F, volumeLevel / 100.0F));
        }
    }

    /**
     * Used for BUSY and REJECTED reports and for a dialed number with no matching contact.
     */
    private void playBusySound() {
        if (volumeLevel > 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12209_.m_203334_(), 0.5F, volumeLevel / 100.0F));
        }
    }

    /**
     * Unlike the others, this passes its sound event directly; it plays on connect and when
     * answering an incoming or waiting call.
     */
    private void playConnectSound() {
        if (volumeLevel > 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 0.5F, volumeLevel / 100.0F));
        }
    }

    /**
     * Played by handleCallEnded and rejectIncomingCall, using the same event as the click with a
     * different first value.
     */
    private void playEndSound() {
        if (volumeLevel > 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 0.5F, volumeLevel / 100.0F));
        }
    }

    /**
     * Preview for the settings rows. Here the vibration sound sits inside the volume check, so at
     * volume 0 nothing plays.
     */
    private void playTestSound() {
        if (volumeLevel > 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12210_.m_203334_(), 1.0F, volumeLevel / 100.0F));
            if (vibrationEnabled) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(SoundEvents.f_12209_.m_203334_(), 0.5F, 0.5F));
            }
        }
    }
}
