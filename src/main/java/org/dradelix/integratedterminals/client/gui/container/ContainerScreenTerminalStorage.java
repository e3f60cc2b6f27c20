/*
 * The parts of the terminal storage screen that other screens share: the two layers ingredients
 * are drawn in, and a panel of any size drawn from a small texture.
 */
package org.dradelix.integratedterminals.client.gui.container;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Terminal storage screen parts.
 */
public class ContainerScreenTerminalStorage {

    /**
     * Panel texture layout along each axis: a corner, a middle piece that is repeated, a corner.
     */
    private static final int PANEL_CORNER = 4;
    private static final int PANEL_MIDDLE = 24;

    /**
     * Draw a panel of any size from the corners, edges and middle of the texture's top-left
     * 32x32 region; edges and middle are tiled.
     */
    public static void drawPanel(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height) {
        int[] row;
        for (int dy = 0; dy < height; dy += row[1]) {
            row = getPanelPart(dy, height);
            int[] column;
            for (int dx = 0; dx < width; dx += column[1]) {
                column = getPanelPart(dx, width);
                guiGraphics.blit(texture, x + dx, y + dy, column[0], row[0], column[1], row[1]);
            }
        }
    }

    /**
     * @return The texture offset and length of the panel piece at a position along an axis.
     */
    private static int[] getPanelPart(int position, int length) {
        if (position < PANEL_CORNER) {
            return new int[]{0, PANEL_CORNER};
        }
        if (position >= length - PANEL_CORNER) {
            return new int[]{PANEL_CORNER + PANEL_MIDDLE, PANEL_CORNER};
        }
        return new int[]{PANEL_CORNER, Math.min(PANEL_MIDDLE, length - PANEL_CORNER - position)};
    }

    public static enum DrawLayer {
        BACKGROUND,
        FOREGROUND
    }
}
