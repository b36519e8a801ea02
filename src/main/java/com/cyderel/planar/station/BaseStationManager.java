/*
 * Keeps a lazily generated list of stations for each dimension key and works out each player's
 * signal from them. calculateSignal gets the list through getStationsForArea, which first adds any
 * missing stations in the 3x3 grid cells around the player. In the Nether it then ages station
 * breakdowns. Next it picks the nearest station and the strongest signal, applies overworld dead
 * zones, and stores the resulting SignalInfo in a per-player cache. The station lists, the cache
 * and the Nether timers are static shared state that clear empties. Dimension rules are chosen by
 * substring of the key: "nether" first, then "end", and overworld values for anything else.
 */
package com.cyderel.planar.station;

import com.cyderel.planar.Planar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class BaseStationManager {
    
    public static final int OVERWORLD_RANGE = 900;
    /**
     * The percentage of 100-block cells that keep full signal; in the other cells calculateSignal
     * takes 50 points off the signal.
     */
    public static final int OVERWORLD_COVERAGE = 90;
    public static final int OVERWORLD_STATION_SPACING = 800;
    
    public static final int NETHER_RANGE = 100;
    /**
     * Break durations are in milliseconds, from 2 to 5 minutes; the random duration falls in [MIN,
     * MAX).
     */
    public static final long NETHER_BREAK_MIN = 120000;
    public static final long NETHER_BREAK_MAX = 300000;
    public static final int NETHER_STATION_SPACING = 150;
    
    public static final int END_RANGE = 50;
    /**
     * Caps the End's whole station list at two, not the count per area.
     */
    public static final int END_MAX_STATIONS = 2;
    
    /**
     * Maps a dimension key to its stations. A list is created on first request and only grows;
     * clear is the only way to remove stations.
     */
    private static final Map<String, List<BaseStation>> dimensionStations = new ConcurrentHashMap<>();
    /**
     * The last SignalInfo for each player, written by calculateSignal and read by getCachedSignal.
     */
    private static final Map<UUID, SignalInfo> playerSignalCache = new ConcurrentHashMap<>();
    /**
     * Maps a station id to the wall-clock time in ms when it was last checked for a random
     * breakdown.
     */
    private static final Map<UUID, Long> netherBreakdownTimers = new ConcurrentHashMap<>();
    
    private static final Random random = new Random();
    
    public static List<BaseStation> getStationsForArea(ServerLevel level, BlockPos center, int loadRadius) {
        String dimension = getDimensionKey(level);
        
        List<BaseStation> stations = dimensionStations.computeIfAbsent(dimension, k -> new ArrayList<>());
        
        generateStationsIfNeeded(level, center, loadRadius, stations, dimension);
        
        // Returns the live stored list, which holds every station generated in the dimension, not
        // just the ones near center.
        return stations;
    }
    
    private static void generateStationsIfNeeded(ServerLevel level, BlockPos center, int loadRadius, 
                                                  List<BaseStation> stations, String dimension) {
        int spacing;
        int range;
        
        if (dimension.contains("nether")) {
            spacing = NETHER_STATION_SPACING;
            range = NETHER_RANGE;
        } else if (dimension.contains("end")) {
            // End stations use spacing 200 and range 50, and generation stops once the list
            // already holds two.
            spacing = 200;
            range = END_RANGE;
            if (stations.size() >= END_MAX_STATIONS) return;
        } else {
            spacing = OVERWORLD_STATION_SPACING;
            range = OVERWORLD_RANGE;
        }
        
        // Snaps the center to a multiple of spacing; integer division truncates toward zero, so x
        // 1700 with spacing 800 gives 1600, and x -100 gives 0.
        int gridX = center.m_123341_() / spacing * spacing;
        int gridZ = center.m_123343_() / spacing * spacing;
        
        // Check the 3x3 grid cells around the center; each station gets a deterministic jitter
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int stationX = gridX + dx * spacing;
                int stationZ = gridZ + dz * spacing;
                
                // The seed comes from the cell corner before jitter, so the same cell gives the
                // same jitter and the same station id on every call, even after clear.
                long seed = stationX * 31L + stationZ;
                Random posRandom = new Random(seed);
                
                // Adds an offset in [-spacing/8, spacing/8): with spacing 800, nextInt(200) - 100
                // gives -100 to 99.
                stationX += posRandom.nextInt(spacing / 4) - spacing / 8;
                stationZ += posRandom.nextInt(spacing / 4) - spacing / 8;
                
                // Fixed height: every station sits at y 64 whatever the terrain.
                int stationY = 64;
                
                BlockPos stationPos = new BlockPos(stationX, stationY, stationZ);
                
                // A name-based UUID built from the dimension and the jittered coordinates, so
                // revisiting a cell finds the existing station instead of adding a duplicate.
                UUID stationId = UUID.nameUUIDFromBytes((dimension + stationX + ":" + stationZ).getBytes());
                
                boolean exists = stations.stream().anyMatch(s -> s.getId().equals(stationId));
                if (!exists) {
                    // Checked again inside the loop because earlier iterations may already have
                    // filled the End cap.
                    if (dimension.contains("end") && stations.size() >= END_MAX_STATIONS) {
                        continue;
                    }
                    
                    BaseStation station = new BaseStation(stationId, stationPos, range, dimension);
                    stations.add(station);
                    
                    Planar.LOGGER.debug("Generated base station at {} in {}", stationPos, dimension);
                }
            }
        }
    }
    
    public static SignalInfo calculateSignal(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos playerPos = player.m_20183_();
        String dimension = getDimensionKey(level);
        
        List<BaseStation> stations = getStationsForArea(level, playerPos, 2000);
        
        // Nether breakdowns advance only while signal is being calculated for a player who is in
        // the Nether.
        if (dimension.contains("nether")) {
            updateNetherBreakdowns(stations, player.m_20148_());
        }
        
        BaseStation nearestStation = null;
        BaseStation bestStation = null;
        int bestSignal = 0;
        double nearestDistance = Double.MAX_VALUE;
        
        for (BaseStation station : stations) {
            if (!station.getDimension().equals(dimension)) continue;
            
            // Nearest ignores the broken flag, while best signal skips broken and out-of-range
            // stations, so the two can be different stations.
            double distance = station.getDistanceFrom(playerPos);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestStation = station;
            }
            
            int signal = station.getSignalStrength(playerPos);
            // The strict greater-than keeps the first of several stations with equal signal, and
            // leaves bestStation null when every station gives 0.
            if (signal > bestSignal) {
                bestSignal = signal;
                bestStation = station;
            }
        }
        
        // Deterministic dead zones per 100x100 area outside the covered share
        if (dimension.contains("overworld") || !dimension.contains("nether") && !dimension.contains("end")) {
            long seed = (playerPos.m_123341_() / 100) * 31 + (playerPos.m_123343_() / 100);
            Random coverageRandom = new Random(seed);
            // A draw of 90 to 99 marks a dead zone: a signal of 70 drops to 20, and 40 drops to 0
            // because of the Math.max floor.
            if (coverageRandom.nextInt(100) >= OVERWORLD_COVERAGE) {
                bestSignal = Math.max(0, bestSignal - 50);
            }
        }
        
        SignalInfo info = new SignalInfo();
        info.signalStrength = bestSignal;
        // The signal must be above 10, so a strength of exactly 10 counts as no signal.
        info.hasSignal = bestSignal > 10;
        info.connectedStation = bestStation;
        info.nearestStation = nearestStation;
        info.nearestDistance = nearestDistance;
        info.dimension = dimension;
        
        // With no station at all, the bearing stays at its default of 0 and the distance stays at
        // Double.MAX_VALUE.
        if (nearestStation != null) {
            info.directionToNearest = nearestStation.getDirectionFrom(playerPos);
        }
        
        playerSignalCache.put(player.m_20148_(), info);
        
        return info;
    }
    
    /**
     * First repairs stations whose break time has run out. Then each working Nether station gets a
     * 20% chance to break, rolled only when more than 30 s of wall-clock time have passed since
     * its last check.
     */
    private static void updateNetherBreakdowns(List<BaseStation> stations, UUID playerId) {
        long currentTime = System.currentTimeMillis();
        
        for (BaseStation station : stations) {
            if (!station.getDimension().contains("nether")) continue;
            
            if (station.isBroken() && station.shouldRepair()) {
                station.repair();
                Planar.LOGGER.debug("Nether station {} repaired", station.getId());
            }
            
            if (!station.isBroken()) {
                Long lastCheck = netherBreakdownTimers.get(station.getId());
                // The first time a station is seen, only its timer starts, so it cannot break
                // until more than 30 s later.
                if (lastCheck == null) {
                    netherBreakdownTimers.put(station.getId(), currentTime);
                    continue;
                }
                
                // After a repair, the stored time still dates from before the break, so the next
                // check can break the station again right away.
                if (currentTime - lastCheck > 30000) {
                    netherBreakdownTimers.put(station.getId(), currentTime);
                    
                    if (random.nextInt(100) < 20) {
                        // nextLong(180000) gives a value in [0, 180000), and adding 120000 yields
                        // 120000 to 299999 ms.
                        long breakDuration = NETHER_BREAK_MIN + random.nextLong(NETHER_BREAK_MAX - NETHER_BREAK_MIN);
                        station.setBroken(true, breakDuration);
                        Planar.LOGGER.debug("Nether station {} broken for {}ms", station.getId(), breakDuration);
                    }
                }
            }
        }
    }
    
    public static SignalInfo getCachedSignal(UUID playerId) {
        return playerSignalCache.get(playerId);
    }
    
    public static String getDimensionKey(Level level) {
        ResourceKey<Level> key = level.m_46472_();
        // Every contains check in this class matches against the text this returns.
        return key.m_135782_().toString();
    }
    
    public static void clear() {
        dimensionStations.clear();
        playerSignalCache.clear();
        netherBreakdownTimers.clear();
    }
    
    public static class SignalInfo {
        public int signalStrength = 0;
        public boolean hasSignal = false;
        public BaseStation connectedStation = null;
        public BaseStation nearestStation = null;
        public double nearestDistance = Double.MAX_VALUE;
        public float directionToNearest = 0;
        /**
         * This default applies only until calculateSignal fills in the real key.
         */
        public String dimension = "overworld";
        
        /**
         * Emergency means there is no usable signal but some station exists in the list, whether
         * it is broken or out of range.
         */
        public boolean isEmergencyMode() {
            return !hasSignal && nearestStation != null;
        }
        
        public boolean isNether() {
            return dimension.contains("nether");
        }
        
        public boolean isEnd() {
            // Matches any key containing "end", the same rule that generation uses.
            return dimension.contains("end");
        }
    }
}
