// Stand-in for the MCEF browser mod: there is no network or web engine here; its browsers load nothing.
package com.cinemamod.mcef;

public class MCEF {
    private static boolean initialized;

    /** The browser mod sets itself up when the client starts. */
    public static void initialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static MCEFBrowser createBrowser(String url, boolean transparent, int width, int height) {
        return new MCEFBrowser(url, width, height);
    }
}
