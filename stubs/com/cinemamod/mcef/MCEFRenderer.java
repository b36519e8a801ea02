// Stand-in for MCEF's renderer: its page texture exists, and nothing is drawn into it.
package com.cinemamod.mcef;

public class MCEFRenderer {
    public int getTextureID() {
        return 1;
    }

    public boolean isTransparent() {
        // Always false in this stub, where MCEF gives the transparent flag the browser was made
        // with.
        return false;
    }
}
