// Stand-in for Minecraft's GuiGraphics: draws rectangles and text onto a java.awt image through the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final double guiScale;
    private final PoseStack pose = new PoseStack();
    /** Every text drawn, in order. */
    public final List<String> texts = new ArrayList<>();

    public GuiGraphics(Graphics2D graphics, double guiScale) {
        this.graphics = graphics;
        this.guiScale = guiScale;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /** Puts the current pose (and the GUI scale) on the java.awt graphics. */
    private Graphics2D place() {
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform transform = AffineTransform.getScaleInstance(guiScale, guiScale);
        // Only the x and y parts of the pose are used, so any z translation or depth is dropped,
        // unlike Minecraft, which renders with the whole 4x4 matrix.
        transform.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        graphics.setTransform(transform);
        return graphics;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = place();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        Graphics2D g = place();
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280637_(int x, int y, int width, int height, int argb) {
        m_280509_(x, y, x + width, y + 1, argb);
        m_280509_(x, y + height - 1, x + width, y + height, argb);
        m_280509_(x, y + 1, x + 1, y + height - 1, argb);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    public int m_280056_(Font font, String text, int x, int y, int rgb, boolean shadow) {
        texts.add(text);
        Graphics2D g = place();
        g.setFont(font.awt);
        // A colour with no alpha bits is drawn opaque.
        int argb = (rgb & 0xFC000000) == 0 ? rgb | 0xFF000000 : rgb;
        if (shadow) {
            g.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            g.drawString(text, x + 1, y + 1 + font.metrics.getAscent() - 1);
        }
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + font.metrics.getAscent() - 1);
        return x + font.width(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int rgb) {
        return m_280056_(font, text, x, y, rgb, true);
    }

    public void m_280137_(Font font, String text, int x, int y, int rgb) {
        m_280056_(font, text, x - font.width(text) / 2, y, rgb, true);
    }

    /** There are no textures here: the part of the texture is drawn as a plain square. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        m_280509_(x, y, x + width, y + height, 0xFF8A6A4A);
    }
}
