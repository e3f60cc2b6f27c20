/*
 * Replacement for the org.dradelix.cyclopscore library's Helpers, not the real one: colour packing.
 */
package org.dradelix.cyclopscore.helper;

public class Helpers {

    /**
     * Packs 8-bit channels as ARGB, the form GuiGraphics.fill takes.
     */
    public static int RGBAToInt(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
