/*
 * Registers with Simple Voice Chat as a plugin with the id "planarcell" and exposes the APIs it
 * receives through public static fields. initialize stores the general API. The server start and
 * stop events set and clear SERVER_API, which PlanarCallManager checks before starting or ending
 * calls, so calls can only start while the voice server is running.
 */
package com.cyderel.planar.voice;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

@ForgeVoicechatPlugin
public class PlanarVoicePlugin implements VoicechatPlugin {

    public static VoicechatApi VOICECHAT_API;
    /**
     * Null before the voice server starts and again after it stops.
     */
    public static VoicechatServerApi SERVER_API;

    @Override
    public String getPluginId() {
        return "planarcell";
    }

    @Override
    public void initialize(VoicechatApi api) {
        VOICECHAT_API = api;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        // The method references bind both handlers to this plugin instance.
        registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
        registration.registerEvent(VoicechatServerStoppedEvent.class, this::onServerStopped);
    }

    private void onServerStarted(VoicechatServerStartedEvent event) {
        SERVER_API = event.getVoicechat();
        System.out.println("[Planarcell] Voice Chat Server API initialized!");
    }

    private void onServerStopped(VoicechatServerStoppedEvent event) {
        SERVER_API = null;
        System.out.println("[Planarcell] Voice Chat Server API stopped.");
    }
}
