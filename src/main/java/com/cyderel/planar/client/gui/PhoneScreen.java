/*
 * Draws a phone-shaped overlay in the lower right of the screen and drives it from the keyboard.
 * Each call of the drawing override first advances a small signal state machine in
 * updateSignalLogic, then advances the slide-in animation, places the phone and draws the body,
 * the page chosen by currentMenu, and the status bar. The key override sends key codes to per-page
 * handlers, which only change fields such as currentMenu, the selection indices, dialNumber and
 * the settings values; the next draw reads those fields back, so input and drawing share state
 * through fields alone. signalState, signalLevel and glitchIntensity are shared by the status bar,
 * the shake offset and the noise overlay.
 */
package com.cyderel.planar.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class PhoneScreen extends Screen {

    // Telefon Boyutları
    private static final int PHONE_WIDTH = 220;
    /**
     * All layout below is given as offsets from the phone's top-left corner inside this 220 by 400
     * box, and the scale factor in the drawing override is derived from PHONE_HEIGHT.
     */
    private static final int PHONE_HEIGHT = 400;

    // Telefon Menü ID'leri
    private static final int MENU_HOME = 0;
    private static final int MENU_CONTACTS = 1;
    private static final int MENU_RECENT = 2;
    private static final int MENU_SETTINGS = 3;
    private static final int MENU_DIALER = 4;
    private static final int MENU_CALL_INCOMING = 5;
    private static final int MENU_CALL_ACTIVE = 6;

    /**
     * Only one page is active at a time; the drawing override and the key handler each branch on
     * this value with if-else chains, so a new ID needs a branch in both.
     */
    private int currentMenu = MENU_HOME;

    // Navigasyon Değişkenleri
    private int homeSelectionX = 0;
    /**
     * Home grid cursor; handleHomeInput clamps both coordinates to 0..1, matching the two-by-two
     * icon grid.
     */
    private int homeSelectionY = 0;
    private int listScrollOffset = 0;
    /**
     * Shared by the contacts list and the settings rows. Entering settings resets it to 0,
     * entering contacts does not, but settings clamps it to 0..2, which stays inside the
     * four-entry sample list.
     */
    private int selectedIndex = 0;

    // Ayar Değişkenleri
    private int micGain = 100;
    private int speakerVolume = 100;
    private boolean micMuted = false;

    // Arama Ekranı Değişkenleri
    private String dialNumber = "";
    /**
     * Dialer cursor: rows 0 to 3 are keypad rows and row 4 is the call button. The start (1, 3) is
     * index 3 * 3 + 1 = 10, the '0' key.
     */
    private int dialerSelectionX = 1;
    private int dialerSelectionY = 3;

    // Animasyon Değişkenleri
    private float slideProgress = 0;
    private long openTime;

    // Örnek Rehber Verisi
    private static class Contact {
        String name;
        String number;
        public Contact(String name, String number) { this.name = name; this.number = number; }
    }
    /**
     * List order gives the index that selectedIndex refers to and the row position in
     * renderContactsScreen.
     */
    private List<Contact> contacts = new ArrayList<>();

    public PhoneScreen() {
        // Four sample entries are added per instance, so every new screen starts with the same
        // list.
        super(Component.m_237113_("Planar Phone"));
        // Test için rehbere kişiler ekleyelim
        contacts.add(new Contact("Steve", "555-0100"));
        contacts.add(new Contact("Alex", "555-0101"));
        contacts.add(new Contact("Herobrine", "666-6666"));
        contacts.add(new Contact("Notch", "111-1111"));
    }

    @Override
    protected void m_7856_() {
        // super runs first, then slideProgress is zeroed, so the phone slides in again each time
        // this hook runs.
        super.m_7856_();
        slideProgress = 0;
        openTime = System.currentTimeMillis();
    }

    // --- SİNYAL VE EFEKT MANTIĞI ---
    private enum SignalState { STRONG, WEAK, BLACKOUT, CONNECTING, EMERGENCY }
    /**
     * Starts STRONG; only updateSignalLogic changes it, at most one step per draw call.
     */
    private SignalState signalState = SignalState.STRONG;

    /**
     * Millisecond timestamps from System.currentTimeMillis, compared against 20000 and 3000 in
     * updateSignalLogic.
     */
    private long blackoutStartTime = 0;
    private long connectingStartTime = 0;
    private int signalLevel = 4; // 0-4 arası çubuk sayısı
    private float glitchIntensity = 0.0f; // Ekran titremesi şiddeti

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {

        // 1. Sinyal Durumunu Güncelle (Animasyonsuz Mantık)
        updateSignalLogic();
        // slideProgress grows by a fixed 0.08 per call and clamps at 1, so the slide finishes on
        // the 13th call (12 steps reach 0.96); its speed follows the call rate, not elapsed time.
        if (slideProgress < 1.0f) {
            slideProgress += 0.08f;
            if (slideProgress > 1.0f) slideProgress = 1.0f;
        }

        // --- RESPONSIVE ÖLÇEKLENDİRME ---
        float maxScale = 1.0f;
        // Below 440 the factor shrinks so the 400-high phone plus a 40 margin still fits: a height
        // of 360 gives (360 - 40) / 400 = 0.8.
        if (this.f_96544_ < 440) {
            maxScale = (float)(this.f_96544_ - 40) / PHONE_HEIGHT;
        }

        // Matrisi kaydet ve ölçeklendir
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(this.f_96543_, this.f_96544_, 0);
        guiGraphics.m_280168_().m_85841_(maxScale, maxScale, 1.0f);
        guiGraphics.m_280168_().m_252880_(-this.f_96543_, -this.f_96544_, 0);

        // KOORDİNATLAR
        int x = this.f_96543_ - PHONE_WIDTH - 20;
        int targetY = this.f_96544_ - PHONE_HEIGHT - 20;

        // Animasyon (ekran altından kayarak gelir)
        int startY = this.f_96544_; // Ekran altından
        // Ease-out cubic: the first call gives 1 - 0.92^3 ≈ 0.22, so y already covers about a
        // fifth of the distance up from the bottom edge, and later steps move less.
        float easedProgress = (float)(1.0 - Math.pow(1.0f - slideProgress, 3)); // Ease Out Cubic
        int y = (int)(startY + (targetY - startY) * easedProgress);

        // Titreme Efekti (Glitch)
        if (glitchIntensity > 0 && Math.random() < glitchIntensity) {
            x += (Math.random() - 0.5) * 5 * glitchIntensity;
            y += (Math.random() - 0.5) * 5 * glitchIntensity;
        }

        // 2. Telefon Gövdesi (Şık Cam Tasarım)
        renderPhoneBody(guiGraphics, x, y);

        // 3. İçerik Render (Duruma göre)
        if (signalState == SignalState.BLACKOUT) {
            guiGraphics.m_280509_(x + 2, y + 2, x + PHONE_WIDTH - 2, y + PHONE_HEIGHT - 2, 0xFF000000);
            guiGraphics.m_280137_(this.f_96547_, "NO SIGNAL", x + PHONE_WIDTH / 2, y + PHONE_HEIGHT / 2, 0xFFAA0000);
        } else if (signalState == SignalState.CONNECTING) {
            guiGraphics.m_280509_(x + 2, y + 2, x + PHONE_WIDTH - 2, y + PHONE_HEIGHT - 2, 0xFF101010);
            guiGraphics.m_280137_(this.f_96547_, "Baglaniliyor...", x + PHONE_WIDTH / 2, y + PHONE_HEIGHT / 2, 0xFFFFFF55);
        } else {
            // Normal UI
            if (currentMenu == MENU_HOME) renderHomeScreen(guiGraphics, x, y);
            else if (currentMenu == MENU_CONTACTS) renderContactsScreen(guiGraphics, x, y);
            else if (currentMenu == MENU_DIALER) renderDialerScreen(guiGraphics, x, y);
            else if (currentMenu == MENU_SETTINGS) renderSettingsScreen(guiGraphics, x, y);
            else if (currentMenu == MENU_CALL_INCOMING) renderIncomingCall(guiGraphics, x, y);
            else if (currentMenu == MENU_CALL_ACTIVE) renderActiveCall(guiGraphics, x, y);

            // Arızalı Ekran (Static Noise)
            if (glitchIntensity > 0.2f) renderStaticNoise(guiGraphics, x, y);
        }

        // 4. Status Bar (Üst Bilgi) - Blackout dışındayken
        if (signalState != SignalState.BLACKOUT) {
            // Drawn last so it sits over the page; skipped in BLACKOUT so only NO SIGNAL shows.
            renderStatusBar(guiGraphics, x, y);
        }

        // Matrisi eski haline getir
        guiGraphics.m_280168_().m_85849_();
    }

    private void updateSignalLogic() {
        // When f_91073_ is null the method returns and every signal field keeps its last value.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        boolean isOverworld = Minecraft.m_91087_().f_91073_.m_46472_() == Level.f_46428_;

        // This branch resets all three fields on every call, so returning here ends any blackout
        // or emergency at once.
        if (isOverworld) {
            signalState = SignalState.STRONG;
            glitchIntensity = 0.0f;
            signalLevel = 4;
        } else {
            // Diğer dünyalar
            if (signalState == SignalState.STRONG) {
                signalState = SignalState.WEAK;
                signalLevel = 1;
            }

            // Random Glitch
            glitchIntensity = 0.6f; // Her zaman titreşim olsun

            // Kopmalar
            long now = System.currentTimeMillis();
            // The cycle runs WEAK or EMERGENCY, then BLACKOUT, CONNECTING, EMERGENCY. A drop has a
            // 0.0005 chance per call, about one per 2000 calls on average, and also ends an active
            // call by returning home.
            if (signalState == SignalState.WEAK || signalState == SignalState.EMERGENCY) {
                if (Math.random() < 0.0005) { // Çok düşük ihtimalle kopma
                    signalState = SignalState.BLACKOUT; // Karanlık "NO SIGNAL"
                    blackoutStartTime = now;
                    if (currentMenu == MENU_CALL_ACTIVE) currentMenu = MENU_HOME; // Aramayı kes
                }
            } else if (signalState == SignalState.BLACKOUT) {
                // 20 saniye sonra "Baglaniliyor" moduna geç
                if (now - blackoutStartTime > 20000) {
                    signalState = SignalState.CONNECTING;
                    connectingStartTime = now;
                }
            } else if (signalState == SignalState.CONNECTING) {
                // 3 saniye "Baglaniliyor" kalsın, sonra Emergency Call olsun (Sinyal hep çok zayıf)
                if (now - connectingStartTime > 3000) {
                    signalState = SignalState.EMERGENCY;
                    signalLevel = 1; // Tek çubuk
                }
            }

            // Emergency modunda sinyal titresin
            if (signalState == SignalState.EMERGENCY) {
                // This must stay after the lines above, since it overwrites the 0.6 glitch and the
                // level 1 set on leaving CONNECTING; (int)(random * 2) is 0 or 1.
                signalLevel = (int)(Math.random() * 2); // 0 veya 1 çubuk arasında gidip gelsin
                glitchIntensity = 0.8f; // Çok bozuk olsun
            }
        }
    }

    private void renderStatusBar(GuiGraphics guiGraphics, int x, int y) {
        boolean isOverworld = Minecraft.m_91087_().f_91073_.m_46472_() == Level.f_46428_;

        // Saat
        String timeStr;
        // Outside isOverworld each of the four digits is a fresh value from 0 to 8 on every call,
        // so the clock flickers.
        if (isOverworld) {
            // Gerçek saat gibi gözüksün (Minecraft dünyası saati yerine)
            timeStr = String.format("%1$tH:%1$tM", LocalTime.now());
        } else {
            // Bozuk saat
            timeStr = "" + (int)(Math.random()*9) + "" + (int)(Math.random()*9) + ":" + (int)(Math.random()*9) + "" + (int)(Math.random()*9);
        }
        guiGraphics.m_280137_(this.f_96547_, timeStr, x + PHONE_WIDTH / 2, y + 6, 0xFFCCCCCC);

        // Sinyal Ikonu
        int barColor = signalState == SignalState.STRONG ? 0xFFFFFFFF : (signalState == SignalState.EMERGENCY ? 0xFFFF5555 : 0xFFAAAAAA);
        // Four bars 2 wide and 4 apart, heights 4, 6, 8, 10; by = y + 6 + (10 - h) puts every
        // bottom at y + 16. Bars with i < signalLevel are filled, so level 1 fills only the
        // shortest.
        for (int i = 0; i < 4; i++) {
            int h = 4 + i * 2;
            int bx = x + PHONE_WIDTH - 25 + i * 4;
            int by = y + 6 + (10 - h);

            // signalLevel'e göre dolu/boş çiz
            if (i < signalLevel) {
                guiGraphics.m_280509_(bx, by, bx + 2, by + h, barColor);
            } else {
                guiGraphics.m_280509_(bx, by, bx + 2, by + h, 0x44444444); // Boş kısım
            }
        }

        // Operatör Adı
        String carrier = signalState == SignalState.EMERGENCY ? "ACIL DURUM" : (signalState == SignalState.WEAK ? "ROAMING" : "PlanarCell");
        // STRONG and CONNECTING both fall to PlanarCell, though CONNECTING is drawn over by its
        // own panel.
        guiGraphics.m_280056_(this.f_96547_, carrier, x + 5, y + 6, barColor, false);
    }

    /**
     * Five strips up to 49 wide and 0 or 1 high at random spots inside the phone box, placed anew
     * on every call.
     */
    private void renderStaticNoise(GuiGraphics guiGraphics, int x, int y) {
        // Rastgele parazitler bas
        for(int i=0; i<5; i++) {
            int rx = x + (int)(Math.random() * PHONE_WIDTH);
            int ry = y + (int)(Math.random() * PHONE_HEIGHT);
            int w = (int)(Math.random() * 50);
            int h = (int)(Math.random() * 2);
            guiGraphics.m_280509_(rx, ry, rx + w, ry + h, 0x55FFFFFF);
        }
    }

    private void renderPhoneBody(GuiGraphics guiGraphics, int x, int y) {
        // Blending is enabled so the partly transparent alpha bytes 0xDD and 0xEE of the two body
        // colors let what lies behind show through.
        RenderSystem.enableBlend();
        // Arkaplan: Çok koyu, hafif şeffaf cam efekti (GradientV)
        // Üst kısım daha açık (cam parlaması), alt kısım koyu
        guiGraphics.m_280024_(x, y, x + PHONE_WIDTH, y + PHONE_HEIGHT,
                0xDD1A1A1A, // Üst renk (Dark Gray)
                0xEE101010  // Alt renk (Black)
        );

        // Çerçeve (koyu gri)
        int borderColor = 0xFF444444;
        // Dış kenarlık
        guiGraphics.m_280637_(x - 2, y - 2, PHONE_WIDTH + 4, PHONE_HEIGHT + 4, borderColor);
    }

    private void renderHomeScreen(GuiGraphics guiGraphics, int x, int y) {
        // Başlık
        guiGraphics.m_280137_(this.f_96547_, "Ana Menü", x + PHONE_WIDTH / 2, y + 25, 0xFFFFFF);

        int iconSize = 45;
        int gap = 20;
        // Centers the 45 + 20 + 45 = 110 wide grid: startX = x + (220 - 110) / 2 = x + 55, with
        // the second column at x + 120.
        int startX = x + (PHONE_WIDTH - (iconSize * 2 + gap)) / 2;
        int startY = y + 80;

        // İkonlar
        drawHomeIcon(guiGraphics, startX, startY, 0, 0, "Rehber", 0xFF2ECC71);
        drawHomeIcon(guiGraphics, startX + iconSize + gap, startY, 1, 0, "Arama", 0xFF3498DB);
        // The second row sits 75 below the first, leaving 10 extra under the 45-high icons for
        // labels drawn at y + 50.
        drawHomeIcon(guiGraphics, startX, startY + iconSize + gap + 10, 0, 1, "Gecmis", 0xFFF1C40F);
        drawHomeIcon(guiGraphics, startX + iconSize + gap, startY + iconSize + gap + 10, 1, 1, "Ayarlar", 0xFF95A5A6);
    }

    /**
     * The 45 size is written out here instead of taking iconSize, so changing one means changing
     * the other; col and row tie each icon to the cursor in handleHomeInput.
     */
    private void drawHomeIcon(GuiGraphics guiGraphics, int x, int y, int col, int row, String label, int color) {
        boolean isSelected = (homeSelectionX == col && homeSelectionY == row);

        // Seçim çerçevesi
        if (isSelected) {
            // The white square is 3 larger on each side and drawn first, so the colored button
            // covers its middle and leaves a border.
            guiGraphics.m_280509_(x - 3, y - 3, x + 45 + 3, y + 45 + 3, 0xFFFFFFFF);
        }

        // Buton
        guiGraphics.m_280509_(x, y, x + 45, y + 45, color);

        // Etiket
        guiGraphics.m_280137_(this.f_96547_, label, x + 22, y + 50, isSelected ? 0xFFFFFFFF : 0xFFAAAAAA);
    }

    private void renderContactsScreen(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280137_(this.f_96547_, "Rehber", x + PHONE_WIDTH / 2, y + 20, 0xFFFFFF);

        int listY = y + 50;
        int itemHeight = 25;

        // Rows are 25 apart from y + 50 with no scrolling, so each added contact extends the list
        // downward.
        for(int i = 0; i < contacts.size(); i++) {
            Contact c = contacts.get(i);
            int itemY = listY + (i * itemHeight);
            boolean isSelected = (i == selectedIndex);

            if (isSelected) {
                guiGraphics.m_280509_(x + 5, itemY, x + PHONE_WIDTH - 5, itemY + itemHeight, 0x44FFFFFF);
            }

            // Oyuncu Kafası
            ResourceLocation skin = DefaultPlayerSkin.m_118626_(); // Basit varsayılan skin
            // Every row uses the same default skin; only the name changes per contact.
            RenderSystem.setShaderTexture(0, skin);
            guiGraphics.m_280411_(skin, x + 10, itemY + 4, 16, 16, 8.0f, 8.0f, 8, 8, 64, 64);

            guiGraphics.m_280488_(this.f_96547_, c.name, x + 35, itemY + 8, isSelected ? 0xFFFFFF : 0xCCCCCC);
        }
    }

    private void renderDialerScreen(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280137_(this.f_96547_, "Numara Cevir", x + PHONE_WIDTH / 2, y + 20, 0xFFFFFF);

        // Ekran Kutusu
        guiGraphics.m_280509_(x + 20, y + 40, x + PHONE_WIDTH - 20, y + 70, 0xFF333333);
        guiGraphics.m_280488_(this.f_96547_, dialNumber, x + 30, y + 50, 0xFFFFFF);

        // Tuş Takımı
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        // Keys are 35 wide with a 15 gap, so column c starts at x + 35 + 50c and row r at y + 90 +
        // 50r; index i maps to column i % 3, row i / 3, e.g. i = 10 is column 1, row 3, the '0'
        // key.
        int startX = x + 35;
        int startY = y + 90;
        int keyGap = 15;
        int keySize = 35;

        for (int i = 0; i < 12; i++) {
            int col = i % 3;
            int row = i / 3;

            int kx = startX + col * (keySize + keyGap);
            int ky = startY + row * (keySize + keyGap);

            boolean isSelected = (dialerSelectionX == col && dialerSelectionY == row);

            if (isSelected) {
                guiGraphics.m_280509_(kx - 2, ky - 2, kx + keySize + 2, ky + keySize + 2, 0xFFFFFFFF);
            }

            guiGraphics.m_280509_(kx, ky, kx + keySize, ky + keySize, 0xFF444444);
            guiGraphics.m_280137_(this.f_96547_, keys[i], kx + keySize / 2, ky + 12, 0xFFFFFF);
        }

        // ARA Butonu
        boolean callSelected = (dialerSelectionY == 4);
        // Row 4 alone selects the call button, whatever dialerSelectionX holds; callY = y + 90 +
        // 200 - 10 = y + 280.
        int callY = startY + (4 * (keySize + keyGap)) - 10;

        if (callSelected) {
            guiGraphics.m_280509_(x + 48, callY - 2, x + PHONE_WIDTH - 48, callY + 27, 0xFFFFFFFF);
        }
        guiGraphics.m_280509_(x + 50, callY, x + PHONE_WIDTH - 50, callY + 25, 0xFF2ECC71);
        guiGraphics.m_280137_(this.f_96547_, "ARA", x + PHONE_WIDTH/2, callY + 8, 0xFFFFFF);
    }

    private void renderSettingsScreen(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280137_(this.f_96547_, "Ayarlar", x + PHONE_WIDTH / 2, y + 20, 0xFFFFFF);

        String[] labels = {
                "Mikrofon: " + (micMuted ? "KAPALI" : "ACIK"),
                "Mic Gain: " + micGain + "%",
                "Hoparlör: " + speakerVolume + "%"
        };

        // Rows are 30 apart from y + 60, and row i matches selectedIndex i as handleSettingsInput
        // moves it.
        int startY = y + 60;

        for(int i = 0; i < labels.length; i++) {
            boolean isSelected = (i == selectedIndex);
            int color = isSelected ? 0xFFFFFF : 0xAAAAAA;

            if (isSelected) {
                guiGraphics.m_280488_(this.f_96547_, ">", x + 10, startY + (i * 30), 0xFFFFFF);
            }

            guiGraphics.m_280488_(this.f_96547_, labels[i], x + 25, startY + (i * 30), color);
        }

        guiGraphics.m_280137_(this.f_96547_, "<Sol - Sag>", x + PHONE_WIDTH / 2, y + PHONE_HEIGHT - 30, 0x666666);
    }

    private void renderActiveCall(GuiGraphics guiGraphics, int x, int y) {
        // Üstte hafif yeşil arka plan
        guiGraphics.m_280509_(x, y, x + PHONE_WIDTH, y + 80, 0xFF225522);

        guiGraphics.m_280137_(this.f_96547_, "Gorusme Suruyor...", x + PHONE_WIDTH / 2, y + 30, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_, "Steve", x + PHONE_WIDTH / 2, y + 50, 0xFFFFFF);

        // Butonlar
        int cy = y + 200;
        guiGraphics.m_280137_(this.f_96547_, "[H] Hoparlor", x + PHONE_WIDTH / 2, cy, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_, "[M] Sustur", x + PHONE_WIDTH / 2, cy + 20, 0xFFFFFF);

        guiGraphics.m_280137_(this.f_96547_, "[ENTER] Kapat", x + PHONE_WIDTH / 2, cy + 60, 0xFFFF5555);
    }

    private void renderIncomingCall(GuiGraphics guiGraphics, int x, int y) {
        // Karanlık arka plan
        guiGraphics.m_280509_(x, y, x + PHONE_WIDTH, y + PHONE_HEIGHT, 0xDD000022);

        guiGraphics.m_280137_(this.f_96547_, "Gelen Arama!", x + PHONE_WIDTH / 2, y + 50, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_, "Bilinmeyen No", x + PHONE_WIDTH / 2, y + 80, 0xAAAAAA);

        // Büyük Yeşil ve Kırmızı Butonlar (Sol / Sağ)
        // Yeşil (Sol)
        guiGraphics.m_280509_(x + 20, y + 250, x + 90, y + 290, 0xFF2ECC71);
        guiGraphics.m_280137_(this.f_96547_, "AC", x + 55, y + 265, 0xFFFFFF);

        // Kırmızı (Sağ)
        guiGraphics.m_280509_(x + 110, y + 250, x + 180, y + 290, 0xFFE74C3C);
        guiGraphics.m_280137_(this.f_96547_, "REDDET", x + 145, y + 265, 0xFFFFFF);

        // The left button pairs with key 263 and the right with 262 in the key handler.
        guiGraphics.m_280137_(this.f_96547_, "Sol / Sag", x + PHONE_WIDTH / 2, y + 310, 0xAAAAAA);
    }

    // INPUT HANDLING

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // F12 forces the incoming-call page from any page and returns before the page handlers and
        // the back-key check.
        if (keyCode == 301 /* F12 Test */) {
            currentMenu = MENU_CALL_INCOMING;
            return true;
        }

        if (currentMenu == MENU_HOME) {
            handleHomeInput(keyCode);
        } else if (currentMenu == MENU_CONTACTS) {
            // Keys 265 and 264 keep selectedIndex within 0 to contacts.size() - 1; ENTER copies
            // that contact's number into dialNumber and jumps straight to the active call,
            // skipping the dialer.
            if (keyCode == 265) { if(selectedIndex > 0) selectedIndex--; }
            else if (keyCode == 264) { if(selectedIndex < contacts.size()-1) selectedIndex++; }
            else if (keyCode == 257) { // ENTER
                dialNumber = contacts.get(selectedIndex).number;
                currentMenu = MENU_CALL_ACTIVE; // Direkt aramaya geç
            }
        } else if (currentMenu == MENU_DIALER) {
            handleDialerInput(keyCode);
        } else if (currentMenu == MENU_SETTINGS) {
            handleSettingsInput(keyCode);
        } else if (currentMenu == MENU_CALL_INCOMING) {
            // Left accepts and right rejects; both tests run, but each call carries a single key
            // code.
            if (keyCode == 263) currentMenu = MENU_CALL_ACTIVE; // Aç
            if (keyCode == 262) currentMenu = MENU_HOME; // Reddet
        } else if (currentMenu == MENU_CALL_ACTIVE) {
            if (keyCode == 257) currentMenu = MENU_HOME; // Kapat
        }

        // Geri Tuşu
        if (keyCode == 256 || keyCode == 259) {
            if (dialNumber.length() > 0 && currentMenu == MENU_DIALER) {
                dialNumber = dialNumber.substring(0, dialNumber.length() - 1);
                return true;
            } else if (currentMenu != MENU_HOME) {
                currentMenu = MENU_HOME;
                return true;
            }
        }

        // Keys not consumed above, including those a page handler acted on, also reach the
        // superclass handler.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void handleHomeInput(int key) {
        // Left and right clamp the column to 0..1, and 265 and 264 clamp the row the same way.
        if (key == 263) homeSelectionX = Math.max(0, homeSelectionX - 1);
        if (key == 262) homeSelectionX = Math.min(1, homeSelectionX + 1);
        if (key == 265) homeSelectionY = Math.max(0, homeSelectionY - 1);
        if (key == 264) homeSelectionY = Math.min(1, homeSelectionY + 1);

        // ENTER opens the page under the cursor; only the settings choice resets selectedIndex.
        if (key == 257) {
            if (homeSelectionY == 0 && homeSelectionX == 0) currentMenu = MENU_CONTACTS;
            if (homeSelectionY == 0 && homeSelectionX == 1) currentMenu = MENU_DIALER;
            if (homeSelectionY == 1 && homeSelectionX == 0) currentMenu = MENU_RECENT;
            if (homeSelectionY == 1 && homeSelectionX == 1) { currentMenu = MENU_SETTINGS; selectedIndex = 0; }
        }
    }

    private void handleDialerInput(int key) {
        if (key == 263) dialerSelectionX = Math.max(0, dialerSelectionX - 1);
        // Columns clamp to 0..2 and rows to 0..4, row 4 being the call button.
        if (key == 262) dialerSelectionX = Math.min(2, dialerSelectionX + 1);
        if (key == 265) dialerSelectionY = Math.max(0, dialerSelectionY - 1);
        if (key == 264) dialerSelectionY = Math.min(4, dialerSelectionY + 1);

        if (key == 257) {
            // On row 4 a call starts only if something was dialed; otherwise the key appends chars
            // at row * 3 + column, which tops out at 11, the '#'.
            if (dialerSelectionY == 4) {
                if (!dialNumber.isEmpty()) {
                    currentMenu = MENU_CALL_ACTIVE; // Arama işlemi
                }
            } else {
                int index = dialerSelectionY * 3 + dialerSelectionX;
                String chars = "123456789*0#";
                if (index < chars.length()) {
                    dialNumber += chars.charAt(index);
                }
            }
        }
    }

    private void handleSettingsInput(int key) {
        if (key == 265) selectedIndex = Math.max(0, selectedIndex - 1);
        if (key == 264) selectedIndex = Math.min(2, selectedIndex + 1);

        // Left and right both toggle micMuted on row 0. Row 1 steps micGain by 5 within 0..200 and
        // row 2 steps speakerVolume by 5 within 0..100, so right at 100 stays 100.
        int step = 5;
        if (key == 263) { // Sol
            if (selectedIndex == 0) micMuted = !micMuted;
            if (selectedIndex == 1) micGain = Math.max(0, micGain - step);
            if (selectedIndex == 2) speakerVolume = Math.max(0, speakerVolume - step);
        }
        if (key == 262) { // Sağ
            if (selectedIndex == 0) micMuted = !micMuted;
            if (selectedIndex == 1) micGain = Math.min(200, micGain + step);
            if (selectedIndex == 2) speakerVolume = Math.min(100, speakerVolume + step);
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
