/*
 * Tests the HUD phone driven by key presses: menus, contacts, the dialer, the settings, the sound
 * test and the full-screen PhoneScreen. Alice joins every test, and Bob joins where a second
 * player is needed. Phone numbers are taken from generatePhoneNumber on a player's UUID and
 * compared with what the screens show.
 */
package com.cyderel.planar;

import static com.cyderel.planar.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cyderel.planar.client.gui.PhoneScreen;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The phone on the HUD, driven by key presses as a player drives it. */
class PhoneTest {
    private final World world = new World();
    private final World.Client alice = world.join("Alice");

    @AfterEach
    void close() {
        world.close();
    }

    /** Types digits with the number keys. */
    private void dial(String digits) {
        // Each digit is turned into its number key code; for example, '3' becomes '3' - '0' + 48,
        // which is 51.
        for (char digit : digits.toCharArray()) alice.press(digit - '0' + 48);
    }

    private String myNumber() {
        return alice.phone.generatePhoneNumber(alice.player.m_20148_());
    }

    @Test
    void pageUpOpensAndClosesAndEscapeAndBackGoBack() {
        alice.press(PAGE_UP);
        assertTrue(alice.texts().containsAll(List.of("PLANARCELL", "Kisiler", "Ara", "Ayarlar", "Internet", "Bilgi")));
        // RIGHT, DOWN, LEFT moves around the icon grid and ends on Ayarlar.
        alice.press(RIGHT, DOWN, LEFT, ENTER);
        assertTrue(alice.texts().contains("AYARLAR"));
        alice.press(ESCAPE);
        assertTrue(alice.texts().contains("PLANARCELL"));
        alice.press(DOWN, DOWN, ENTER);
        assertTrue(alice.texts().contains("BILGI"));
        alice.press(BACKSPACE);
        assertTrue(alice.texts().contains("PLANARCELL"));
        // Backspace on the home screen closes the phone.
        alice.press(BACKSPACE);
        assertFalse(alice.phone.isOpen);
        // A second PAGE_UP closes the phone again, so nothing is drawn.
        alice.press(PAGE_UP, PAGE_UP);
        assertTrue(alice.texts().isEmpty());
    }

    @Test
    void contactsListTheOtherPlayersWithTheirNumbers() {
        alice.press(PAGE_UP, ENTER);
        assertTrue(alice.texts().contains("Hicbir oyuncu yok"));
        World.Client bob = world.join("Bob");
        // Escape and ENTER reopen the contacts, so the list is built again with Bob in it.
        alice.press(ESCAPE, ENTER);
        List<String> texts = alice.texts();
        assertTrue(texts.containsAll(List.of("Bob", alice.phone.generatePhoneNumber(bob.player.m_20148_()))), texts.toString());
        assertFalse(texts.contains("Alice"));
    }

    @Test
    void theDialerCallsThePlayerWhoseNumberItIs() {
        World.Client bob = world.join("Bob");
        alice.press(PAGE_UP, RIGHT, ENTER);
        // An extra 7 is typed after Bob's number so that the Backspace after it can be checked.
        dial(bob.phone.generatePhoneNumber(bob.player.m_20148_()).replace("-", "") + "7");
        alice.press(BACKSPACE);
        assertTrue(alice.texts().contains(bob.phone.generatePhoneNumber(bob.player.m_20148_()).replace("-", "")));
        alice.press(DOWN, DOWN, DOWN, DOWN, ENTER);
        assertTrue(bob.texts().containsAll(List.of("GELEN CAGRI", "Alice")));
    }

    @Test
    void theDialerTakesKeypadKeysUpToTwelveCharacters() {
        alice.press(PAGE_UP, RIGHT, ENTER);
        // This sequence types 1, 2, 5 and * in turn: ENTER, then RIGHT and ENTER, then key 320 +
        // 5, then DOWN, DOWN, DOWN, LEFT and ENTER on the keypad.
        alice.press(ENTER, RIGHT, ENTER, 320 + 5, DOWN, DOWN, DOWN, LEFT, ENTER);
        assertTrue(alice.texts().contains("125*"));
        dial("123456789");
        // The limit is 12 characters: "125*" is 4 characters, so only 8 of the nine digits are
        // kept.
        assertTrue(alice.texts().contains("125*12345678"));
        alice.press(BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE,
                BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE);
        // Twelve Backspaces empty the number and bring back the placeholder.
        assertTrue(alice.texts().contains("___-___-____"));
        // One more Backspace on the empty dialer goes back home.
        alice.press(BACKSPACE);
        assertTrue(alice.texts().contains("PLANARCELL"));
    }

    @Test
    void ownNumberOr999OpenTheSoundTestAndAnUnknownNumberIsInvalid() {
        alice.press(PAGE_UP, RIGHT, ENTER);
        dial(myNumber().replace("-", ""));
        alice.press(DOWN, DOWN, DOWN, DOWN, ENTER);
        assertTrue(alice.texts().contains("SES TESTI"));
        // Two Escapes return home, and RIGHT, ENTER opens the dialer again.
        alice.press(ESCAPE, ESCAPE, RIGHT, ENTER);
        dial("999");
        alice.press(DOWN, DOWN, DOWN, DOWN, ENTER);
        assertTrue(alice.texts().contains("SES TESTI"));
        alice.press(ESCAPE, ESCAPE, RIGHT, ENTER);
        dial("123");
        alice.press(DOWN, DOWN, DOWN, DOWN, ENTER);
        assertTrue(alice.texts().contains("Numara gecersiz: 123"));
    }

    @Test
    void settingsStayInTheirBounds() {
        alice.press(PAGE_UP, DOWN, ENTER);
        alice.press(RIGHT);
        assertTrue(alice.texts().contains("GUI Boyutu: 80%"));
        // Three more presses from 80% stop at 100%, and six LEFTs stop at 50%: both ends clamp.
        alice.press(RIGHT, RIGHT, RIGHT);
        assertTrue(alice.texts().contains("GUI Boyutu: 100%"));
        alice.press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertTrue(alice.texts().contains("GUI Boyutu: 50%"));
        alice.press(DOWN, RIGHT);
        assertTrue(alice.texts().contains("Ses Seviyesi: %100"));
        alice.press(LEFT);
        assertTrue(alice.texts().contains("Ses Seviyesi: %90"));
        // Ten LEFTs from %90 reach %0 after nine, so the last press checks the floor.
        for (int i = 0; i < 10; i++) alice.press(LEFT);
        assertTrue(alice.texts().contains("Ses Seviyesi: %0"));
    }

    @Test
    void settingsToggleAndPlayTheRingToneAndBilgiShowsThePhone() {
        alice.press(PAGE_UP, DOWN, ENTER, DOWN, DOWN, RIGHT, DOWN, ENTER);
        assertTrue(alice.texts().containsAll(List.of("Titresim: Kapali", "Bildirimler: Kapali")));
        alice.press(RIGHT, DOWN);
        // The played list is cleared just before the ringtone is changed, so only the two previews
        // are counted.
        MC.m_91106_().played.clear();
        alice.press(RIGHT, LEFT);
        // RIGHT selects and previews ringtone 2, and LEFT goes back to ringtone 1.
        assertEquals(List.of("planarcell:ringtone2", "planarcell:ringtone1"), MC.m_91106_().played.stream()
                .filter(sound -> sound.startsWith("planarcell")).toList());
        assertTrue(alice.texts().contains("Zil Sesi: Zil Sesi 1"));
        alice.press(DOWN, DOWN, ENTER);
        assertTrue(alice.texts().containsAll(List.of("Mod: Planarcell v1.1-b", "Numaram: " + myNumber(), "  Boyut: Overworld",
                "  Durum: Aktif")));
    }

    @Test
    void theSoundTestSimulatesThreeCalls() {
        alice.press(PAGE_UP);
        String[] dimensions = {"OW", "NET", "END"};
        // Each pass runs one simulated call; for example, scenario 2 presses DOWN twice and
        // expects the END label.
        for (int scenario = 0; scenario < 3; scenario++) {
            // From home: Ayarlar, then "Ses Testi & Simulasyon", then the scenario's row
            alice.press(DOWN, ENTER, DOWN, DOWN, DOWN, DOWN, DOWN, ENTER);
            for (int i = 0; i < scenario; i++) alice.press(DOWN);
            alice.press(ENTER);
            assertTrue(alice.texts().containsAll(List.of("AKTIF GORUSME", "Ses Testi", dimensions[scenario])));
            // ENTER ends the simulated call and returns home.
            alice.press(ENTER);
            assertTrue(alice.texts().contains("PLANARCELL"));
        }
    }

    @Test
    void theEarlierFullScreenPhoneRendersAndTakesKeys() {
        // The full-screen PhoneScreen is opened directly through MC.
        alice.act(() -> MC.m_91152_(new PhoneScreen()));
        assertTrue(alice.texts().containsAll(List.of("Ana Menü", "Rehber", "PlanarCell")));
        // Once it has slid up, the fourth signal bar is white
        for (int frame = 0; frame < 13; frame++) alice.texts();
        BufferedImage[] shot = new BufferedImage[1];
        alice.act(() -> shot[0] = MC.screenshot());
        // The pixel at (1888, 670) must be opaque white once the slide has finished.
        assertEquals(0xFFFFFFFF, shot[0].getRGB(1888, 670));
        alice.press(RIGHT, ENTER);
        assertTrue(alice.texts().contains("Numara Cevir"));
        // Opening the dialer from the full-screen phone leaves the HUD phone closed.
        assertFalse(alice.phone.isOpen);
        alice.press(ESCAPE);
        assertTrue(alice.texts().contains("Ana Menü"));
    }
}
