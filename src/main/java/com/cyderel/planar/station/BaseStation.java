/*
 * Models one cell station at a fixed block position, with a range, a dimension key and a timed
 * broken state. Signal falls off linearly with distance and is zero beyond range or while the
 * station is broken. setBroken stamps the wall-clock time and shouldRepair reports when the
 * duration has passed. The caller must then call repair, because nothing here clears the flag on
 * its own.
 */
package com.cyderel.planar.station;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class BaseStation {
    private final UUID id;
    private final BlockPos position;
    private final int range;
    private final String dimension;
    private long lastBreakTime = 0;
    private boolean isBroken = false;
    private long breakDuration = 0;
    
    public BaseStation(UUID id, BlockPos position, int range, String dimension) {
        this.id = id;
        this.position = position;
        this.range = range;
        this.dimension = dimension;
    }
    
    public UUID getId() {
        return id;
    }
    
    public BlockPos getPosition() {
        return position;
    }
    
    public int getRange() {
        return range;
    }
    
    public String getDimension() {
        return dimension;
    }
    
    public boolean isBroken() {
        return isBroken;
    }
    
    public void setBroken(boolean broken, long duration) {
        this.isBroken = broken;
        this.breakDuration = duration;
        // The time is stamped even when broken is false, so every call restarts the timer.
        this.lastBreakTime = System.currentTimeMillis();
    }
    
    public boolean shouldRepair() {
        if (!isBroken) return false;
        // Example: a station broken at time t for 120000 ms reports true from t+120000 onward.
        return System.currentTimeMillis() - lastBreakTime >= breakDuration;
    }
    
    public void repair() {
        this.isBroken = false;
        this.breakDuration = 0;
    }
    
    public int getSignalStrength(BlockPos playerPos) {
        if (isBroken) return 0;
        
        double distance = Math.sqrt(playerPos.m_123331_(position));
        if (distance > range) return 0;
        
        // Linear falloff from 100 at the station to 0 at the edge of range
        double ratio = 1.0 - (distance / range);
        // The cast truncates toward zero: with range 900 and distance 450, the ratio 0.5 gives 50,
        // and exactly at the edge the result is 0.
        return (int)(ratio * 100);
    }
    
    public boolean isInRange(BlockPos pos) {
        // Applies the same broken and distance rule as getSignalStrength.
        if (isBroken) return false;
        
        double distance = Math.sqrt(pos.m_123331_(position));
        return distance <= range;
    }
    
    public float getDirectionFrom(BlockPos playerPos) {
        double dx = position.m_123341_() - playerPos.m_123341_();
        double dz = position.m_123343_() - playerPos.m_123343_();
        // atan2(dz, dx) measures the angle from +dx toward +dz; adding 360 before the modulo maps
        // the (-180, 180] result onto [0, 360), so dx 0 and dz -10 give -90 and then 270.
        float angle = (float) Math.toDegrees(Math.atan2(dz, dx));
        return (angle + 360) % 360;
    }
    
    /**
     * Unlike the signal methods, this ignores the broken flag, so a broken station can still count
     * as the nearest.
     */
    public double getDistanceFrom(BlockPos playerPos) {
        return Math.sqrt(playerPos.m_123331_(position));
    }
}
