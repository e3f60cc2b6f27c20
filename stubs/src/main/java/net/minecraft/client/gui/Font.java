/*
 * Stand-in for Minecraft's Font, not the real class: a monospaced java.awt font placed 6 px per
 * character on a 9 px line, drawn into the GuiGraphics of a buffer source under a pose transform.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;

import net.minecraft.client.renderer.MultiBufferSource;

public class Font {

    private static final int CHAR_WIDTH = 6;
    /**
     * Distance from the top of a line to the baseline.
     */
    private static final int BASELINE = 7;
    private static final java.awt.Font AWT_FONT = new java.awt.Font("DejaVu Sans Mono", java.awt.Font.PLAIN, 10);

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /**
     * A colour whose top byte is 0 is drawn opaque. The shadow is the colour at a quarter
     * brightness, one pixel right and down.
     */
    public void drawInBatch(String text, float x, float y, int color, boolean shadow, PoseStack pose,
                            MultiBufferSource.BufferSource buffer, Font.DisplayMode mode) {
        int argb = (color >>> 24) == 0 ? color | 0xFF000000 : color;
        Graphics2D graphics = buffer.getGuiGraphics().createGraphics(pose);
        graphics.setFont(AWT_FONT);
        if (shadow) {
            drawChars(graphics, text, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
        }
        drawChars(graphics, text, x, y, argb);
        graphics.dispose();
    }

    private void drawChars(Graphics2D graphics, String text, float x, float y, int argb) {
        graphics.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) {
            graphics.drawString(String.valueOf(text.charAt(i)), x + i * CHAR_WIDTH, y + BASELINE);
        }
    }

    public enum DisplayMode {
        NORMAL
    }
}
