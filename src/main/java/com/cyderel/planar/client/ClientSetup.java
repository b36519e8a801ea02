/*
 * Wires up the phone's client side. init adds two mod-bus listeners: one registers OPEN_PHONE_KEY
 * and BACK_KEY, and the other adds an overlay above the chat panel that draws the HUDPhoneRenderer
 * singleton at the screen size. The nested ClientForgeEvents class is subscribed for the client
 * only by its annotation, and it handles each key event: it toggles the phone, passes presses to
 * it, then runs the back action when the phone did not use the key.
 */
package com.cyderel.planar.client;

import com.cyderel.planar.client.gui.HUDPhoneRenderer;
import com.cyderel.planar.client.input.KeyInit;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class ClientSetup {

    /**
     * Must be handed the mod event bus early enough that the key mapping and overlay registration
     * events reach these listeners.
     */
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::registerKeys);
        modEventBus.addListener(ClientSetup::registerOverlays);
    }

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(KeyInit.OPEN_PHONE_KEY);
        event.register(KeyInit.BACK_KEY);
    }

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The overlay ignores the gui and partialTick arguments and passes only the graphics and
        // the screen width and height to the phone renderer.
        event.registerAbove(
                VanillaGuiOverlay.CHAT_PANEL.id(),
                "planar_phone",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) ->
                        HUDPhoneRenderer.getInstance().render(guiGraphics, screenWidth, screenHeight)
        );
    }

    @Mod.EventBusSubscriber(modid = "planarcell", value = Dist.CLIENT)
    public static class ClientForgeEvents {

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            if (KeyInit.OPEN_PHONE_KEY.m_90859_()) {
                HUDPhoneRenderer.getInstance().toggle();
            }
            // The phone gets the key first, and only while no screen is open; the back key acts
            // only when the phone did not use it (Backspace also deletes in the dialer).
            boolean used = false;
            if (HUDPhoneRenderer.getInstance().isOpen && event.getAction() == 1 && Minecraft.m_91087_().f_91080_ == null) {
                used = HUDPhoneRenderer.getInstance().handleInput(event.getKey());
            }
            if (KeyInit.BACK_KEY.m_90859_() && !used) {
                if (HUDPhoneRenderer.getInstance().isOpen) {
                    HUDPhoneRenderer.getInstance().handleBackKey();
                }
            }
        }
    }
}
