/*
 * Replacement for the org.dradelix.cyclopscore library's GuiGraphicsExtended, not the real one: extra drawing
 * on a GuiGraphics.
 */
package org.dradelix.cyclopscore.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class GuiGraphicsExtended {

    private final GuiGraphics guiGraphics;

    public GuiGraphicsExtended(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    /**
     * White text with a shadow, right-aligned in the bottom-right corner of the 16x16 slot at x, y,
     * where an item count goes.
     */
    public void drawSlotText(Font font, String text, int x, int y) {
        this.guiGraphics.drawString(font, text, x + 17 - font.width(text), y + 9, 0xFFFFFF, true);
    }
}
