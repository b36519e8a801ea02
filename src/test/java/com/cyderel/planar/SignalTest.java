/*
 * Tests the base-station signal: its strength, range, breakdown and repair, dead zones, the number
 * of stations in the End, and how the server sends the signal to the phone. Some tests call
 * BaseStation and BaseStationManager directly; others move Alice's server player and read her
 * phone. Alice joins every test, and her server player is kept in a field.
 */
package com.cyderel.planar;

import static org.junit.jupiter.api.Assertions.*;

import com.cyderel.planar.station.BaseStation;
import com.cyderel.planar.station.BaseStationManager;

import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Signal from the base stations, as the server works it out and the phone shows it. */
class SignalTest {
    private final World world = new World();
    private final World.Client alice = world.join("Alice");
    private final ServerPlayer player = alice.serverPlayer;

    @AfterEach
    void close() {
        world.close();
    }

    @Test
    void theSignalIsSentOnceASecond() {
        alice.press(World.PAGE_UP);
        assertTrue(alice.texts().contains("OW"));
        // Only the level field changes, with no dimension event, so the phone hears of it only
        // through the periodic sync.
        player.level = world.server.level("minecraft:the_end");
        // Twenty ticks make one second of server time, which is enough for that sync to be sent.
        for (int i = 0; i < 20; i++) world.server.tick();
        world.pump();
        List<String> texts = alice.texts();
        assertTrue(texts.containsAll(List.of("END", "! ACIL DURUM MODU !")), texts.toString());
    }

    @Test
    void aDimensionChangeSendsTheEmergencyScreenAtOnce() {
        alice.press(World.PAGE_UP);
        // A dimension change sends the signal at once; no ticks are run.
        world.server.changeDimension(player, "minecraft:the_end");
        world.pump();
        List<String> texts = alice.texts();
        assertTrue(texts.containsAll(List.of("END", "! ACIL DURUM MODU !", "Baz istasyonu arayin!")), texts.toString());
        double distance = BaseStationManager.getCachedSignal(player.m_20148_()).nearestDistance;
        // The distance is shown rounded to whole metres with "%.0f m", and the test builds the
        // expected text from the cached value.
        assertTrue(texts.contains("Mesafe: " + String.format("%.0f m", distance)), texts.toString());
    }

    @Test
    void aBrokenNetherStationNearbyShowsOnTheEmergencyScreen() {
        alice.press(World.PAGE_UP);
        world.server.changeDimension(player, "minecraft:the_nether");
        world.pump();
        assertTrue(alice.texts().contains("NET"));
        BaseStation nearest = BaseStationManager.calculateSignal(player).nearestStation;
        nearest.setBroken(true, 60000);
        // Changing to the same dimension again resends the signal, now with the nearest station
        // broken.
        world.server.changeDimension(player, "minecraft:the_nether");
        world.pump();
        assertTrue(alice.texts().containsAll(List.of("| NETHER PARAZITI |", "En yakin istasyon ARIZALI")), alice.texts().toString());
    }

    @Test
    void strengthFallsOffLinearlyToTheEdgeOfRange() {
        BaseStation station = new BaseStation(UUID.randomUUID(), new BlockPos(0, 64, 0), 900, "minecraft:overworld");
        assertEquals(100, station.getSignalStrength(new BlockPos(0, 64, 0)));
        // Strength falls linearly over the 900 range: 450 blocks gives 100 - 50 = 50, and 901
        // blocks gives 0.
        assertEquals(50, station.getSignalStrength(new BlockPos(450, 64, 0)));
        assertEquals(0, station.getSignalStrength(new BlockPos(901, 64, 0)));
        // The range is inclusive: 900 is in range and 901 is not.
        assertTrue(station.isInRange(new BlockPos(900, 64, 0)));
        assertFalse(station.isInRange(new BlockPos(901, 64, 0)));
        // Seen from ten blocks toward negative z, the station lies at a direction of 90.
        assertEquals(90, station.getDirectionFrom(new BlockPos(0, 64, -10)), 0.001);
    }

    @Test
    void aBrokenStationGivesNoSignalUntilItIsRepaired() {
        BaseStation station = new BaseStation(UUID.randomUUID(), new BlockPos(0, 64, 0), 100, "minecraft:the_nether");
        // With 60000 left, the station is broken, gives no signal, is out of range and is not yet
        // due for repair.
        station.setBroken(true, 60000);
        assertEquals(0, station.getSignalStrength(new BlockPos(0, 64, 0)));
        assertFalse(station.isInRange(new BlockPos(0, 64, 0)));
        assertFalse(station.shouldRepair());
        // A broken time of 0 makes it due for repair at once.
        station.setBroken(true, 0);
        assertTrue(station.shouldRepair());
    }

    @Test
    void theNetherTimerOnlyStartsAtTheFirstSightingAndRepairsWhenTimeIsUp() {
        player.level = world.server.level("minecraft:the_nether");
        List<BaseStation> stations = BaseStationManager.getStationsForArea(player.m_284548_(), player.m_20183_(), 2000);
        // Two signal calculations do not break any station on their own.
        BaseStationManager.calculateSignal(player);
        BaseStationManager.calculateSignal(player);
        assertTrue(stations.stream().noneMatch(BaseStation::isBroken));

        BaseStation station = stations.get(0);
        // Breaking a station with 0 left means the next calculation repairs it.
        station.setBroken(true, 0);
        BaseStationManager.calculateSignal(player);
        assertFalse(station.isBroken());
    }

    @Test
    void aDeadZoneTakesFiftyOffTheSignal() {
        int area = 0;
        while (new Random(area / 10 * 31 + area % 10).nextInt(100) < BaseStationManager.OVERWORLD_COVERAGE) area++;
        // The player is put in the middle of that cell; for area 13 this is (150, 64, 350).
        player.position = new BlockPos(area / 10 * 100 + 50, 64, area % 10 * 100 + 50);
        int strongest = BaseStationManager.getStationsForArea(player.m_284548_(), player.m_20183_(), 2000).stream()
                .mapToInt(s -> s.getSignalStrength(player.m_20183_())).max().orElse(0);
        assertTrue(strongest > 50);
        // In a dead zone the result is the strongest station's strength minus 50.
        assertEquals(strongest - 50, BaseStationManager.calculateSignal(player).signalStrength);
    }

    @Test
    void theEndHasAtMostTwoStations() {
        player.level = world.server.level("minecraft:the_end");
        // Nine positions from x -2000 to 2000, with z at half of x, must still leave only two
        // stations in the End.
        for (int x = -2000; x <= 2000; x += 500) {
            player.position = new BlockPos(x, 64, x / 2);
            BaseStationManager.calculateSignal(player);
        }
        List<BaseStation> stations = BaseStationManager.getStationsForArea(player.m_284548_(), player.m_20183_(), 2000);
        assertEquals(2, stations.size());
        BaseStation nearest = stations.stream().min(Comparator.comparingDouble(s -> s.getDistanceFrom(player.m_20183_()))).get();
        // calculateSignal must pick the same station that is closest by getDistanceFrom.
        assertEquals(nearest, BaseStationManager.calculateSignal(player).nearestStation);
    }
}
