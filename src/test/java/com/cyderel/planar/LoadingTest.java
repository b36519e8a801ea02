/*
 * Tests what loading the mod registers: sounds, key mappings, the HUD overlay, event subscribers
 * and the voice chat API. It also tests a call made after the voice server has stopped, and that
 * stopping the game server clears the cached signals. Each test has its own World, closed
 * afterwards.
 */
package com.cyderel.planar;

import static org.junit.jupiter.api.Assertions.*;

import com.cyderel.planar.client.ClientSetup;
import com.cyderel.planar.client.input.KeyInit;
import com.cyderel.planar.network.CallManager;
import com.cyderel.planar.server.ServerEventHandler;
import com.cyderel.planar.station.BaseStationManager;
import com.cyderel.planar.voice.PlanarVoicePlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mod as the game loads it, the voice chat plugin's lifecycle and the server's stop. */
class LoadingTest {
    private final World world = new World();

    @AfterEach
    void close() {
        world.close();
    }

    @Test
    void loadingRegistersSoundsKeysOverlayAndSubscribers() {
        assertEquals("planarcell:ringtone1", ModSounds.RINGTONE1.get().getLocation().toString());
        assertEquals("planarcell:ringtone2", ModSounds.RINGTONE2.get().getLocation().toString());
        assertTrue(World.MC.keyMappings.containsAll(List.of(KeyInit.OPEN_PHONE_KEY, KeyInit.BACK_KEY)));
        // Pins the default key codes of the open-phone and back mappings.
        assertEquals(266, KeyInit.OPEN_PHONE_KEY.getKey());
        assertEquals(259, KeyInit.BACK_KEY.getKey());
        // Exactly one overlay is registered, which is the phone on the HUD.
        assertEquals(1, World.MC.overlays.size());
        // The server handler and the client Forge handler must both be found as EventBusSubscriber
        // classes.
        assertTrue(ModLoader.scan(Mod.EventBusSubscriber.class).containsAll(List.of(ServerEventHandler.class, ClientSetup.ClientForgeEvents.class)));
        assertNotNull(PlanarVoicePlugin.VOICECHAT_API);
    }

    @Test
    void withoutTheVoiceServerACallConnectsWithoutAGroupAndSaysWhy() {
        World.Client alice = world.join("Alice");
        World.Client bob = world.join("Bob");
        assertSame(world.voice, PlanarVoicePlugin.SERVER_API);
        // Stopping the voice server clears SERVER_API; any call placed after that has no voice
        // API.
        world.voice.stop();
        assertNull(PlanarVoicePlugin.SERVER_API);

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is swapped so the missing-API log line can be checked; the finally block
        // restores it.
        System.setOut(new PrintStream(log, true));
        try {
            alice.press(World.PAGE_UP, World.ENTER, World.ENTER);
            bob.press(World.ENTER);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("[Planarcell] Cannot start call - Voice Chat API not available"));
        // The call still connects, with no voice group, and logs why it has none.
        assertTrue(alice.texts().contains("AKTIF GORUSME"));
        assertEquals(bob.player.m_20148_(), CallManager.getActiveCallPartner(alice.player.m_20148_()));
        assertTrue(world.voice.describeGroups().isEmpty());
    }

    @Test
    void stoppingTheServerClearsTheStations() {
        World.Client alice = world.join("Alice");
        // Working out the signal fills the cache for Alice's UUID, so the check that follows has
        // an entry to lose.
        BaseStationManager.calculateSignal(alice.serverPlayer);
        assertNotNull(BaseStationManager.getCachedSignal(alice.player.m_20148_()));
        // Stopping the server must clear that cache.
        world.server.stop();
        assertNull(BaseStationManager.getCachedSignal(alice.player.m_20148_()));
    }
}
