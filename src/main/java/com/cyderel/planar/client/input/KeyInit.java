package com.cyderel.planar.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Tuş bağlamalarını tanımlayan sınıf.
 */
public class KeyInit {

    /** Mod kategorisi */
    public static final String KEY_CATEGORY_PLANAR = "key.category.planar";

    /** Telefon kaldırma/indirme tuşu */
    public static final String KEY_OPEN_PHONE = "key.planar.open_phone";

    /** Telefon içi geri geçiş tuşu (ana ekran) */
    public static final String KEY_BACK = "key.planar.back";

    /**
     * Telefon kaldırma/indirme tuşu.
     * Varsayılan: Page Up
     */
    public static final KeyMapping OPEN_PHONE_KEY = new KeyMapping(
            KEY_OPEN_PHONE,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            266,  // Page Up
            KEY_CATEGORY_PLANAR
    );

    /**
     * Telefon içi geri geçiş tuşu (ana ekran).
     * Varsayılan: Backspace
     */
    public static final KeyMapping BACK_KEY = new KeyMapping(
            KEY_BACK,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            259,  // Backspace
            KEY_CATEGORY_PLANAR
    );
}
