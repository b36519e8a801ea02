// Stand-in for Mojang's Window: its size in pixels and its GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    public final int width;
    public final int height;
    private double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public double m_85449_() {
        return guiScale;
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }
}
