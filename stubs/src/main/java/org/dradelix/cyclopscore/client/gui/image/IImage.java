/*
 * Replacement for the org.dradelix.cyclopscore library's IImage, not the real one: a fixed-size picture that
 * can be drawn, optionally tinted.
 */
package org.dradelix.cyclopscore.client.gui.image;

import net.minecraft.client.gui.GuiGraphics;

public interface IImage {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics guiGraphics, int x, int y);

    void drawWithColor(GuiGraphics guiGraphics, int x, int y, float r, float g, float b, float a);
}
