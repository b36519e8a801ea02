// Stand-in for MCEF's browser: prints the addresses, sizes, keys and mouse events it is given.
package com.cinemamod.mcef;

/**
 * Unlike MCEF's browser, which renders the web page into its renderer's texture, this one loads
 * and draws nothing: it only remembers its size and prints what it is told.
 */
public class MCEFBrowser {
    private final MCEFRenderer renderer = new MCEFRenderer();
    private int width;
    private int height;

    MCEFBrowser(String url, int width, int height) {
        resize(width, height);
        loadURL(url);
    }

    private static void print(String what) {
        System.out.println("[MCEF] " + what);
    }

    public void resize(int width, int height) {
        if (width == this.width && height == this.height) return;
        this.width = width;
        this.height = height;
        print("size " + width + "x" + height);
    }

    public void loadURL(String url) {
        print("load " + url);
    }

    public void close() {
        print("closed");
    }

    public MCEFRenderer getRenderer() {
        return renderer;
    }

    public void sendMousePress(int x, int y, int button) {
        print("mouse press " + x + " " + y + " button " + button);
    }

    public void sendMouseRelease(int x, int y, int button) {
        print("mouse release " + x + " " + y + " button " + button);
    }

    public void sendMouseMove(int x, int y) {
        print("mouse move " + x + " " + y);
    }

    public void sendMouseWheel(int x, int y, double amount, int modifiers) {
        print("mouse wheel " + x + " " + y + " " + amount);
    }

    public void sendKeyPress(int keyCode, int scanCode, int modifiers) {
        print("key press " + keyCode);
    }

    public void sendKeyRelease(int keyCode, int scanCode, int modifiers) {
        print("key release " + keyCode);
    }

    public void sendKeyTyped(char character, int modifiers) {
        print("key typed " + character);
    }
}
