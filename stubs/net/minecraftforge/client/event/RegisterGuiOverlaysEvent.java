// Stand-in for Forge's RegisterGuiOverlaysEvent: the mod's HUD overlays join the game's.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(List<IGuiOverlay> overlays) {
        this.overlays = overlays;
    }

    /** There are no vanilla overlays here, so it is drawn after those already registered. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        overlays.add(overlay);
    }
}
