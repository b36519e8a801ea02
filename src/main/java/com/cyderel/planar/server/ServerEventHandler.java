/*
 * Listens to Forge server events for the planarcell mod so that clients' phone signal displays
 * stay current and shared state is cleaned up. Once every SYNC_INTERVAL server ticks, and again
 * right after a player changes dimension, it computes that player's signal through
 * BaseStationManager.calculateSignal and sends it as a SignalSyncPacket to that player alone. On
 * logout it hands the player's id and server to CallManager, and when the server stops it wipes
 * all station and cache state in BaseStationManager.
 */
package com.cyderel.planar.server;

import com.cyderel.planar.Planar;
import com.cyderel.planar.network.CallManager;
import com.cyderel.planar.network.NetworkHandler;
import com.cyderel.planar.network.SignalSyncPacket;
import com.cyderel.planar.station.BaseStationManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "planarcell")
public class ServerEventHandler {
    
    /**
     * Counts END-phase server ticks since the last sync and is reset to 0 once it reaches
     * SYNC_INTERVAL.
     */
    private static int tickCounter = 0;
    /**
     * At the standard 20 ticks per second, this sends a sync about once a second.
     */
    private static final int SYNC_INTERVAL = 20;
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases; keeping only END makes the counter
        // advance once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        tickCounter++;
        if (tickCounter >= SYNC_INTERVAL) {
            tickCounter = 0;
            
            if (event.getServer() != null) {
                for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                    syncSignalToPlayer(player);
                }
            }
        }
    }
    
    private static void syncSignalToPlayer(ServerPlayer player) {
        // Any exception is logged by its message and then swallowed, so one player's failure does
        // not stop the loop over the other players or the tick.
        try {
            BaseStationManager.SignalInfo info = BaseStationManager.calculateSignal(player);
            
            // The nearest station counts as broken; with no station nearby this is false. (The
            // connected station always gives signal, so it is never a broken one.)
            boolean stationBroken = info.nearestStation != null && info.nearestStation.isBroken();
            SignalSyncPacket packet = new SignalSyncPacket(
                info.signalStrength,
                info.hasSignal,
                info.isEmergencyMode(),
                info.directionToNearest,
                info.nearestDistance,
                info.dimension,
                stationBroken
            );
            
            NetworkHandler.sendToPlayer(packet, player);
        } catch (Exception e) {
            Planar.LOGGER.error("Error syncing signal to player {}: {}", player.m_7755_().getString(), e.getMessage());
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CallManager.onPlayerDisconnect(player.m_20148_(), player.m_20194_());
        }
    }
    
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Resyncs at once instead of waiting up to a second, so the HUD reflects the new
            // dimension's stations straight away.
            syncSignalToPlayer(player);
        }
    }
    
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops generated stations, cached signals and Nether timers. Station positions come back
        // the same on the next calculateSignal, but broken states are lost.
        BaseStationManager.clear();
    }
}
