// Stand-in for the Minecraft client: player, dimension, online players, open screen, keys and the HUD, with no world.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Font f_91062_ = new Font();
    public Screen f_91080_;
    private ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    /** A 1920x1080 window, at GUI scale 1 until it is set. */
    private final Window window = new Window(1920, 1080, 1);
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<IGuiOverlay> overlays = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window m_91268_() {
        return window;
    }

    /** Opens a screen at the window's GUI size; null closes the open one. */
    public void m_91152_(Screen screen) {
        // Here the replaced screen gets no removed() call, and null closes the screen even with no
        // level. Minecraft calls removed(), and with no level it opens the title screen.
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, guiWidth(), guiHeight());
        }
    }

    /** A new GUI scale, as the options set it: the open screen is laid out again at the new GUI size. */
    public void resizeDisplay(double guiScale) {
        window.setGuiScale(guiScale);
        if (f_91080_ != null) {
            f_91080_.m_6574_(this, guiWidth(), guiHeight());
        }
    }

    private int guiWidth() {
        return (int) Math.ceil(window.width / window.m_85449_());
    }

    private int guiHeight() {
        return (int) Math.ceil(window.height / window.m_85449_());
    }

    /** Queues work for the client's main thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * The client's main thread: runs queued work, one task at a time, and between tasks draws a
     * frame about 20 times a second, as the game's render loop does, for ever.
     */
    public void run() throws InterruptedException {
        BufferedImage frame = new BufferedImage(window.width, window.height, BufferedImage.TYPE_INT_ARGB);
        long nextFrame = System.currentTimeMillis();
        while (true) {
            try {
                long wait = nextFrame - System.currentTimeMillis();
                Runnable task = wait > 0 ? tasks.poll(wait, TimeUnit.MILLISECONDS) : null;
                if (task != null) {
                    task.run();
                } else {
                    nextFrame = System.currentTimeMillis() + 50;
                    Graphics2D graphics = frame.createGraphics();
                    render(graphics);
                    graphics.dispose();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A key press goes to the open screen, or else clicks the key mappings bound to it; then, as
     * Forge does for every key, InputEvent.Key is posted with action 1.
     */
    public void pressKey(int key) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(key, 0, 0);
        } else {
            for (KeyMapping mapping : keyMappings) {
                if (mapping.getKey() == key) mapping.click();
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 1, 0));
    }

    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (f_91080_ != null) f_91080_.m_5534_(c, 0);
        }
    }

    public void click(double x, double y) {
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, 0);
            f_91080_.m_6348_(x, y, 0);
        }
    }

    /** Draws a frame onto an image of the window. */
    public BufferedImage screenshot() {
        BufferedImage image = new BufferedImage(window.width, window.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        render(graphics);
        graphics.dispose();
        return image;
    }

    /** One frame: the background, the HUD overlays, then the open screen; returns what was drawn. */
    public GuiGraphics render(Graphics2D graphics) {
        graphics.setColor(new Color(0x3A4A5A));
        graphics.fillRect(0, 0, window.width, window.height);
        GuiGraphics guiGraphics = new GuiGraphics(graphics, window.m_85449_());
        for (IGuiOverlay overlay : overlays) {
            overlay.render(new ForgeGui(), guiGraphics, 0, guiWidth(), guiHeight());
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(guiGraphics, 0, 0, 0);
        }
        return guiGraphics;
    }
}
