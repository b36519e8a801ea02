// Stand-in for Forge's ForgeGui: the HUD that overlays are drawn in.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
