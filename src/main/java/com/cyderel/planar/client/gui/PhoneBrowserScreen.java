/*
 * Shows a web page inside a framed screen by driving the MCEF browser only through reflection, so
 * without MCEF the screen still opens and shows a message. Setup creates a browser sized by the
 * GUI scale and caches Method handles; browserReady becomes true only once the renderer has
 * getTextureID. Each frame draws either the browser texture into an 800 by 600 area or a loading
 * or error text with debug lines. Mouse and key events are made page-relative, multiplied by
 * effectiveScale and forwarded, while a URL bar above takes clicks, typing and Enter; closing
 * shuts the browser.
 */
package com.cyderel.planar.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.slf4j.Logger;

public class PhoneBrowserScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Used when the constructor gets no URL (null or empty); F5 reloads currentUrl, which starts
     * as this value.
     */
    private static final String DEFAULT_URL = "https://www.google.com";

    /**
     * Page area size in GUI units; layout, hit tests and the drawn quad use these, while the
     * browser itself is created at these sizes times effectiveScale, in pixels.
     */
    private static final int BROWSER_WIDTH = 800;
    private static final int BROWSER_HEIGHT = 600;

    /**
     * browser and renderer are MCEF objects held as Object, so this class needs no MCEF types at
     * compile time; every call on them goes through the Method fields below.
     */
    private Object browser;
    private Object renderer;
    private String currentUrl;
    /**
     * Set only when a renderer with getTextureID was found; rendering the page, every kind of
     * input forwarding, reload and navigation all check it before touching the browser.
     */
    private boolean browserReady = false;
    private String urlInput = "";
    private boolean urlBarFocused = false;

    /**
     * Shown in place of the page while it is not ready; render splits it at newlines and draws one
     * line each.
     */
    private String errorMessage = null;
    private List<String> debugInfo = new ArrayList<>();
    private int browserX;
    private int browserY;
    /**
     * GUI scale capped at 3.0; it multiplies the browser size and every forwarded mouse coordinate
     * so that page pixels line up with the drawn area.
     */
    private double effectiveScale = 1;

    /**
     * Looked up during setup from the runtime browser or renderer class. A null handle mostly just
     * makes its caller skip that call, but a missing getRenderer or getTextureID leaves the screen
     * not ready.
     */
    private Method resizeMethod;
    private Method loadURLMethod;
    private Method closeMethod;
    private Method getRendererMethod;
    private Method sendMousePressMethod;
    private Method sendMouseReleaseMethod;
    private Method sendMouseMoveMethod;
    private Method sendMouseWheelMethod;
    private Method sendKeyPressMethod;
    private Method sendKeyReleaseMethod;
    private Method sendKeyTypedMethod;
    private Method getTextureIDMethod;
    private Method isTransparentMethod;

    public PhoneBrowserScreen() {
        super(Component.m_237113_("Telefon Tarayici"));
        this.currentUrl = DEFAULT_URL;
    }

    public PhoneBrowserScreen(String url) {
        super(Component.m_237113_("Telefon Tarayici"));
        // A null or empty url falls back to DEFAULT_URL, so currentUrl is never null or empty
        // after construction.
        this.currentUrl = url != null && !url.isEmpty() ? url : DEFAULT_URL;
    }

    /**
     * Setup reports progress in debugInfo and problems in errorMessage, and on success sets
     * browserReady and fills urlInput from currentUrl. Any exception other than a missing MCEF
     * class is logged and shown as its message.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared so that running setup again does not pile up lines from the earlier run.
        debugInfo.clear();

        Minecraft mc = Minecraft.m_91087_();
        double guiScale = mc.m_91268_().m_85449_();
        // Scale çok büyükse 3.0 ile sınırla
        this.effectiveScale = Math.min(guiScale, 3.0);
        // The browser's pixel size follows the capped scale: a GUI scale of 2 gives 1600x1200, and
        // a scale of 4 is capped to 3 and gives 2400x1800.
        int actualBrowserWidth = (int)(BROWSER_WIDTH * effectiveScale);
        int actualBrowserHeight = (int)(BROWSER_HEIGHT * effectiveScale);

        // Merkeze hizala ve aşağı kaydır
        this.browserX = (this.f_96543_ - BROWSER_WIDTH) / 2;
        // Centring uses the 800x600 GUI size, not the pixel size, because drawing happens in GUI
        // units; on a 960-wide screen browserX is (960-800)/2 = 80. The extra 20 moves the area
        // down, and the frame top sits 60 units above browserY.
        this.browserY = (this.f_96544_ - BROWSER_HEIGHT) / 2 + 20;

        try {
            // Loading MCEF by name keeps it optional: without it this throws
            // ClassNotFoundException, and the catch below shows a not-installed message.
            Class<?> mcefClass = Class.forName("com.cinemamod.mcef.MCEF");

            debugInfo.add("MCEF found, scale=" + guiScale);

            Method isInitializedMethod = mcefClass.getMethod("isInitialized");
            // Until MCEF reports that it is initialized, setup stops here with only a waiting
            // message, and the screen stays not ready until setup runs again.
            boolean isInitialized = (boolean) isInitializedMethod.invoke(null);
            debugInfo.add("Initialized: " + isInitialized);

            if (!isInitialized) {
                this.errorMessage = "MCEF yukleniyor, lutfen bekleyin...";
                return;
            }

            // A resize runs init again: the browser made before is closed, not left running
            if (this.browser != null && this.closeMethod != null) {
                // Errors while closing are ignored, so a new browser is still created.
                try { this.closeMethod.invoke(this.browser); } catch (Exception e) {}
            }
            this.browser = null;

            try {
                Method createBrowserMethod = mcefClass.getMethod("createBrowser", String.class, boolean.class, int.class, int.class);
                // First tries the four-argument createBrowser with the URL, a true flag and the
                // pixel size; if that signature is missing, the one-argument form taking only the
                // URL is used.
                this.browser = createBrowserMethod.invoke(null, currentUrl, true, actualBrowserWidth, actualBrowserHeight);
                debugInfo.add("Browser: " + actualBrowserWidth + "x" + actualBrowserHeight);
            } catch (NoSuchMethodException e) {
                try {
                    Method createBrowserMethod = mcefClass.getMethod("createBrowser", String.class);
                    this.browser = createBrowserMethod.invoke(null, currentUrl);
                } catch (NoSuchMethodException e2) {
                    // When neither signature exists, browser stays null and the check below sets
                    // the could-not-create message.
                    debugInfo.add("createBrowser not found");
                }
            }

            if (this.browser != null) {
                Class<?> browserClass = this.browser.getClass();

                // getMethod searches the runtime class and its public supertypes; a missing method
                // only leaves its field unchanged.
                try { resizeMethod = browserClass.getMethod("resize", int.class, int.class); } catch (NoSuchMethodException e) {}
                try { loadURLMethod = browserClass.getMethod("loadURL", String.class); } catch (NoSuchMethodException e) {}
                try { closeMethod = browserClass.getMethod("close"); } catch (NoSuchMethodException e) {}
                try { getRendererMethod = browserClass.getMethod("getRenderer"); } catch (NoSuchMethodException e) {}

                // All seven input methods share one try block, so the first missing signature ends
                // the lookup and the fields after it are not set in this run.
                try {
                    sendMousePressMethod = browserClass.getMethod("sendMousePress", int.class, int.class, int.class);
                    sendMouseReleaseMethod = browserClass.getMethod("sendMouseRelease", int.class, int.class, int.class);
                    sendMouseMoveMethod = browserClass.getMethod("sendMouseMove", int.class, int.class);
                    sendMouseWheelMethod = browserClass.getMethod("sendMouseWheel", int.class, int.class, double.class, int.class);
                    sendKeyPressMethod = browserClass.getMethod("sendKeyPress", int.class, int.class, int.class);
                    sendKeyReleaseMethod = browserClass.getMethod("sendKeyRelease", int.class, int.class, int.class);
                    sendKeyTypedMethod = browserClass.getMethod("sendKeyTyped", char.class, int.class);
                } catch (NoSuchMethodException e) {}

                if (getRendererMethod != null) {
                    // The renderer supplies the texture; without it nothing can be drawn, so each
                    // missing step below sets its own message instead of browserReady.
                    this.renderer = getRendererMethod.invoke(this.browser);

                    if (this.renderer != null) {
                        Class<?> rendererClass = this.renderer.getClass();
                        debugInfo.add("Renderer: " + rendererClass.getSimpleName());

                        try {
                            getTextureIDMethod = rendererClass.getMethod("getTextureID");
                            debugInfo.add("getTextureID found");
                        } catch (NoSuchMethodException e) {
                            debugInfo.add("getTextureID NOT found");
                        }

                        try { isTransparentMethod = rendererClass.getMethod("isTransparent"); } catch (NoSuchMethodException e) {}

                        // Readiness needs getTextureID. urlInput is filled from currentUrl only
                        // here, so the URL bar stays empty until the browser is ready.
                        if (getTextureIDMethod != null) {
                            this.browserReady = true;
                            this.urlInput = currentUrl;
                            debugInfo.add("Browser ready!");
                            LOGGER.info("[Planarcell] Browser ready with texture rendering");
                        } else {
                            errorMessage = "getTextureID metodu bulunamadi";
                        }
                    } else {
                        errorMessage = "Renderer null";
                    }
                } else {
                    errorMessage = "getRenderer metodu yok";
                }
            } else {
                errorMessage = "Tarayici olusturulamadi";
            }

        } catch (ClassNotFoundException e) {
            this.errorMessage = "MCEF modu yuklenmemis!";
        } catch (Exception e) {
            this.errorMessage = "Hata: " + e.getMessage();
            LOGGER.error("[Planarcell] Browser init error", e);
        }
    }

    /**
     * Draws the frame, the header, the URL bar, then either the page texture or the loading panel,
     * then the footer hint; super is called last, so anything it draws goes on top.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 1. Ekranı karart
        this.m_280273_(guiGraphics);

        Minecraft mc = Minecraft.m_91087_();

        // Telefon arka planı boyutları
        int frameX = this.browserX - 20;
        // The frame is 40 wider and 100 taller than the page: 20 on each side, 60 above for the
        // header and URL bar, and 40 below, where the footer text sits.
        int frameY = this.browserY - 60;
        int frameWidth = BROWSER_WIDTH + 40;
        int frameHeight = BROWSER_HEIGHT + 100;

        // Çerçeve
        guiGraphics.m_280509_(frameX, frameY, frameX + frameWidth, frameY + frameHeight, 0xFF1A1A2E);
        guiGraphics.m_280509_(frameX + 2, frameY + 2, frameX + frameWidth - 2, frameY + frameHeight - 2, 0xFF16213E);

        // Header
        guiGraphics.m_280509_(frameX + 5, frameY + 5, frameX + frameWidth - 5, frameY + 35, 0xFF0F3460);
        guiGraphics.m_280137_(mc.f_91062_, "PLANARCELL BROWSER", frameX + frameWidth / 2, frameY + 15, 0xFF00FFFF);

        // URL Bar
        int urlBarY = this.browserY - 25;
        // The URL bar spans the page width 25 units above it and turns white with black text while
        // focused; the mouse press handler tests the same rectangle.
        guiGraphics.m_280509_(this.browserX, urlBarY, this.browserX + BROWSER_WIDTH, urlBarY + 20,
                urlBarFocused ? 0xFFFFFFFF : 0xFF333333);

        // A 100-character URL shows its first 80 characters followed by three dots; the full text
        // stays in urlInput.
        String displayUrl = urlInput.length() > 80 ? urlInput.substring(0, 80) + "..." : urlInput;
        guiGraphics.m_280056_(mc.f_91062_, displayUrl, this.browserX + 5, urlBarY + 6,
                urlBarFocused ? 0xFF000000 : 0xFFFFFFFF, false);

        // Browser içeriği
        if (!browserReady || browser == null || renderer == null || getTextureIDMethod == null) {
            // Yükleniyor ekranı
            guiGraphics.m_280509_(this.browserX, this.browserY, this.browserX + BROWSER_WIDTH, this.browserY + BROWSER_HEIGHT,
                    0xFF222222);

            // With no error set, the panel reads as loading; lines are 12 units apart, starting 50
            // below the page top.
            String msg = errorMessage != null ? errorMessage : "Yukleniyor...";
            String[] lines = msg.split("\n");
            int lineY = this.browserY + 50;
            for (String line : lines) {
                guiGraphics.m_280137_(mc.f_91062_, line, this.browserX + BROWSER_WIDTH / 2, lineY, 0xFFFFFFFF);
                lineY += 12;
            }

            lineY += 20;
            guiGraphics.m_280056_(mc.f_91062_, "Debug:", this.browserX + 10, lineY, 0xFF888888, false);
            lineY += 12;
            for (String info : debugInfo) {
                guiGraphics.m_280056_(mc.f_91062_, "- " + info, this.browserX + 10, lineY, 0xFF666666, false);
                lineY += 10;
                // Debug lines are 10 units apart, and the loop stops once the next line would
                // start more than 20 units above the page bottom.
                if (lineY > this.browserY + BROWSER_HEIGHT - 20) break;
            }
        } else {
            try {
                // Texture rendering with proper scale
                int actualBrowserWidth = (int)(BROWSER_WIDTH * effectiveScale);
                int actualBrowserHeight = (int)(BROWSER_HEIGHT * effectiveScale);

                // The browser is resized to the pixel size on every frame, not only during setup.
                if (resizeMethod != null) {
                    resizeMethod.invoke(browser, actualBrowserWidth, actualBrowserHeight);
                }

                // A texture id of 0 or less means there is no GL texture to draw yet, so a loading
                // text is shown instead.
                int textureId = (int) getTextureIDMethod.invoke(renderer);

                if (textureId > 0) {
                    // Merkezde ve aşağıda render et, flip uygulama
                    drawBrowserTexture(guiGraphics, textureId, this.browserX, this.browserY,
                            BROWSER_WIDTH, BROWSER_HEIGHT);
                } else {
                    guiGraphics.m_280509_(this.browserX, this.browserY,
                            this.browserX + BROWSER_WIDTH, this.browserY + BROWSER_HEIGHT, 0xFF222222);
                    guiGraphics.m_280137_(mc.f_91062_, "Sayfa yukleniyor...",
                            this.browserX + BROWSER_WIDTH / 2, this.browserY + BROWSER_HEIGHT / 2, 0xFFFFFFFF);
                }
            } catch (Exception e) {
                // Any reflection or drawing failure is drawn as red text in the page area and
                // logged, once for each frame it recurs.
                guiGraphics.m_280509_(this.browserX, this.browserY,
                        this.browserX + BROWSER_WIDTH, this.browserY + BROWSER_HEIGHT, 0xFF222222);
                guiGraphics.m_280137_(mc.f_91062_, "Render hatasi: " + e.getMessage(),
                        this.browserX + BROWSER_WIDTH / 2, this.browserY + BROWSER_HEIGHT / 2, 0xFFFF0000);
                LOGGER.error("[Planarcell] Render error", e);
            }
        }

        // Footer yönergesi - Merkezde
        guiGraphics.m_280137_(mc.f_91062_, "ESC: Kapat | F5: Yenile | ENTER: Git",
                frameX + frameWidth / 2, frameY + frameHeight - 15, 0xFF888888);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the texture as one quad at GUI coordinates; texture coordinates run from (0,0) at the
     * top-left to (1,1) at the bottom-right, so the page is not flipped.
     */
    private void drawBrowserTexture(GuiGraphics guiGraphics, int textureId, int x, int y, int width, int height) {
        RenderSystem.setShaderTexture(0, textureId);
        RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::m_172817_);
        // Alpha blending lets transparent page pixels show what is behind them; it is turned off
        // at the end so it does not stay on for later drawing.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );

        // Taking the matrix from the GuiGraphics pose keeps the quad aligned with everything else
        // drawn through guiGraphics.
        Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        bufferBuilder.m_252986_(matrix, x, y, 0.0f).m_7421_(0f, 0f).m_5752_();
        bufferBuilder.m_252986_(matrix, x, y + height, 0.0f).m_7421_(0f, 1f).m_5752_();
        bufferBuilder.m_252986_(matrix, x + width, y + height, 0.0f).m_7421_(1f, 1f).m_5752_();
        bufferBuilder.m_252986_(matrix, x + width, y, 0.0f).m_7421_(1f, 0f).m_5752_();

        // Uploads and draws the built quad right away, using the shader and texture set at the
        // top.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Mouse press: the URL bar takes the click first and gains focus; any other click removes that
     * focus, and a press inside the page is forwarded and consumed.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // URL bar tıklandı mı?
        int urlBarY = this.browserY - 25;
        if (mouseX >= this.browserX && mouseX <= this.browserX + BROWSER_WIDTH &&
                mouseY >= urlBarY && mouseY <= urlBarY + 20) {
            this.urlBarFocused = true;
            return true;
        } else {
            this.urlBarFocused = false;
        }

        // Browser'a mouse olayı gönder
        if (browserReady && browser != null && sendMousePressMethod != null) {
            // Coordinates are made page-relative, then scaled: with browserX 80, browserY 100 and
            // scale 2, a click at (480, 300) gives (400, 200) and reaches the browser as (800,
            // 400). The range check is half-open, so x 800 is outside.
            int relX = (int) mouseX - this.browserX;
            int relY = (int) mouseY - this.browserY;
            if (relX >= 0 && relX < BROWSER_WIDTH && relY >= 0 && relY < BROWSER_HEIGHT) {
                try {
                    sendMousePressMethod.invoke(browser, (int) (relX * effectiveScale), (int) (relY * effectiveScale), button);
                } catch (Exception e) {}
                // The press counts as handled even when the reflective call failed, so super never
                // sees clicks inside the page.
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releases and drags are forwarded without the page-bounds check, so one outside the page
        // still reaches the browser, with coordinates that may be negative or past the page size.
        if (browserReady && browser != null && sendMouseReleaseMethod != null) {
            try {
                sendMouseReleaseMethod.invoke(browser, (int) (((int) mouseX - this.browserX) * effectiveScale), (int) (((int) mouseY - this.browserY) * effectiveScale), button);
            } catch (Exception e) {}
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Uses the same unchecked mapping as release; the drag deltas are not passed, only the
        // current position.
        if (browserReady && browser != null && sendMouseMoveMethod != null) {
            try {
                sendMouseMoveMethod.invoke(browser, (int) (((int) mouseX - this.browserX) * effectiveScale), (int) (((int) mouseY - this.browserY) * effectiveScale));
            } catch (Exception e) {}
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        // Plain movement is forwarded only inside the page, unlike a drag.
        if (browserReady && browser != null && sendMouseMoveMethod != null) {
            int relX = (int) mouseX - this.browserX;
            int relY = (int) mouseY - this.browserY;
            if (relX >= 0 && relX < BROWSER_WIDTH && relY >= 0 && relY < BROWSER_HEIGHT) {
                try {
                    sendMouseMoveMethod.invoke(browser, (int) (relX * effectiveScale), (int) (relY * effectiveScale));
                } catch (Exception e) {}
            }
        }
        super.m_94757_(mouseX, mouseY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (browserReady && browser != null && sendMouseWheelMethod != null) {
            int relX = (int) mouseX - this.browserX;
            int relY = (int) mouseY - this.browserY;
            if (relX >= 0 && relX < BROWSER_WIDTH && relY >= 0 && relY < BROWSER_HEIGHT) {
                try {
                    // The scroll delta is passed unchanged while the position is scaled, and the
                    // last int argument is always 0; scrolling inside the page is consumed.
                    sendMouseWheelMethod.invoke(browser, (int) (relX * effectiveScale), (int) (relY * effectiveScale), delta, 0);
                } catch (Exception e) {}
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Keys are handled in order: close, reload, URL bar editing, then forwarding to the browser; a
     * key sent to the browser still goes to super, whose result is returned.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC
        if (keyCode == 256) {
            this.m_7379_();
            return true;
        }

        // F5 - Refresh
        if (keyCode == 294 && browserReady && browser != null && loadURLMethod != null) {
            // Reload loads currentUrl, the last page navigated to, not the unsubmitted text in the
            // URL bar.
            try { loadURLMethod.invoke(browser, currentUrl); } catch (Exception e) {}
            return true;
        }

        // URL bar - Enter
        if (urlBarFocused) {
            // Enter submits urlInput and drops focus, so later keys go to the page again.
            if (keyCode == 257) {
                navigateTo(urlInput);
                urlBarFocused = false;
                return true;
            } else if (keyCode == 259 && urlInput.length() > 0) {
                // Key 259 removes the last character; on an empty bar it falls through, and no key
                // reaches the browser while the bar has focus.
                urlInput = urlInput.substring(0, urlInput.length() - 1);
                return true;
            }
        }

        // Browser'a tuş gönder
        if (browserReady && browser != null && !urlBarFocused && sendKeyPressMethod != null) {
            try { sendKeyPressMethod.invoke(browser, keyCode, scanCode, modifiers); } catch (Exception e) {}
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Releases are held back while the URL bar has focus, the same as key presses.
        if (browserReady && browser != null && !urlBarFocused && sendKeyReleaseMethod != null) {
            try { sendKeyReleaseMethod.invoke(browser, keyCode, scanCode, modifiers); } catch (Exception e) {}
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go only to the URL bar while it has focus; nothing limits their count,
        // and the display cuts the text at 80.
        if (urlBarFocused) {
            urlInput += codePoint;
            return true;
        }

        // Otherwise the character is forwarded to the browser and also passed to super.
        if (browserReady && browser != null && sendKeyTypedMethod != null) {
            try { sendKeyTypedMethod.invoke(browser, codePoint, modifiers); } catch (Exception e) {}
        }

        return super.m_5534_(codePoint, modifiers);
    }

    private void navigateTo(String url) {
        if (url == null || url.isEmpty()) return;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.contains(".") && !url.contains(" ")) {
                url = "https://" + url;
            } else {
                url = "https://www.google.com/search?q=" + URLEncoder.encode(url, StandardCharsets.UTF_8);
            }
        }

        // Both fields are updated even when the browser is not ready, so the bar shows the
        // resulting URL and a later F5 or setup uses it.
        this.currentUrl = url;
        this.urlInput = url;

        if (browserReady && browser != null && loadURLMethod != null) {
            try { loadURLMethod.invoke(browser, url); } catch (Exception e) {}
        }
    }

    @Override
    public void m_7379_() {
        // Closes the browser only if close was found; renderer and readiness are cleared either
        // way, so no input is forwarded after closing.
        if (this.browser != null && this.closeMethod != null) {
            try { this.closeMethod.invoke(this.browser); } catch (Exception e) {}
            this.browser = null;
        }
        this.renderer = null;
        this.browserReady = false;
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * A static check that can be used before opening the screen: true only when the MCEF class
     * loads and isInitialized returns true; any exception, including a missing class, gives false.
     */
    public static boolean isBrowserAvailable() {
        try {
            Class<?> mcefClass = Class.forName("com.cinemamod.mcef.MCEF");
            Method isInitializedMethod = mcefClass.getMethod("isInitialized");
            return (boolean) isInitializedMethod.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
