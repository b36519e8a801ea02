/*
 * Tests the phone's Internet icon, first with MCEF not set up and then after MCEF.initialize().
 * Each test builds its own World with Alice and closes it afterwards. Output printed to System.out
 * is captured and searched for the browser's log lines. The order annotations make the no-MCEF
 * test run before the two tests that initialize MCEF.
 */
package com.cyderel.planar;

import static com.cyderel.planar.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cinemamod.mcef.MCEF;
import com.cyderel.planar.client.gui.PhoneBrowserScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Internet icon, with and then without the MCEF browser mod set up. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BrowserTest {
    private final World world = new World();
    private final World.Client alice = world.join("Alice");
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @AfterEach
    void close() {
        world.close();
    }

    /** Runs the work and returns what it printed. */
    private String printed(Runnable work) {
        // System.out is put back in the finally block, so a failing run still leaves later output
        // on the console.
        PrintStream out = System.out;
        // The one buffer is shared by all calls, so it is reset here and each call returns only
        // its own run's output.
        log.reset();
        System.setOut(new PrintStream(log, true));
        try {
            work.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    private void openInternet() {
        // From home, PAGE_UP opens the phone and RIGHT, DOWN selects the Internet icon before
        // ENTER opens it.
        alice.press(PAGE_UP, RIGHT, DOWN, ENTER);
    }

    /** Clicks the URL bar, clears it and types the text, then Enter. */
    private void go(String text) {
        alice.act(() -> MC.click(600, 245));
        for (int i = 0; i < 60; i++) alice.press(BACKSPACE);
        alice.act(() -> MC.typeText(text));
        alice.press(ENTER);
    }

    @Test
    @Order(1)
    void withoutMcefThePhoneStaysAndSaysSo() {
        // Without MCEF, the icon only logs and leaves Alice on the home screen, with no Minecraft
        // screen open.
        assertTrue(printed(this::openInternet).contains("[Planarcell] Browser unavailable - MCEF not installed"));
        assertNull(alice.screen());
        assertTrue(alice.texts().contains("PLANARCELL"));
    }

    @Test
    @Order(2)
    void theBrowserTakesAddressesAndSearchesAndReloads() {
        MCEF.initialize();
        openInternet();
        assertInstanceOf(PhoneBrowserScreen.class, alice.screen());
        assertTrue(alice.texts().containsAll(List.of("PLANARCELL BROWSER", "https://www.google.com")));

        assertTrue(printed(() -> go("planar cell")).contains("[MCEF] load https://www.google.com/search?q=planar+cell"));
        assertInstanceOf(PhoneBrowserScreen.class, alice.screen());
        assertTrue(printed(() -> go("example.org")).contains("[MCEF] load https://example.org"));
        // Key 294 loads the current address again, as the repeated load line shows.
        assertTrue(printed(() -> alice.press(294)).contains("[MCEF] load https://example.org"));

        // Escape closes the browser but keeps the HUD phone open on its home screen.
        assertTrue(printed(() -> alice.press(ESCAPE)).contains("[MCEF] closed"));
        assertNull(alice.screen());
        assertTrue(alice.phone.isOpen);
        assertTrue(alice.texts().contains("PLANARCELL"));
    }

    @Test
    @Order(3)
    void aNewGuiScaleClosesTheOldBrowserAndClicksFollowTheScale() {
        MCEF.initialize();
        openInternet();
        try {
            // The check is made on the output of the resize alone: the old browser is closed and a
            // new one is sized 1600x1200.
            String printed = printed(() -> alice.act(() -> MC.resizeDisplay(2)));
            assertTrue(printed.contains("[MCEF] closed") && printed.contains("[MCEF] size 1600x1200"), printed);
            assertTrue(printed(() -> alice.act(() -> MC.click(400, 300))).contains("[MCEF] mouse press 640 620"));
        } finally {
            // MC is shared by every test, so the scale goes back to 1 even when an assertion above
            // fails.
            alice.act(() -> MC.resizeDisplay(1));
        }
    }
}
