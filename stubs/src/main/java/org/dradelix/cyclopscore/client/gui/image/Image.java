/*
 * Replacement for the org.dradelix.cyclopscore library's Image, not the real one: a region of a texture.
 */
package org.dradelix.cyclopscore.client.gui.image;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class Image implements IImage {

    private final ResourceLocation resourceLocation;
    private final int u;
    private final int v;
    private final int width;
    private final int height;

    public Image(ResourceLocation resourceLocation, int u, int v, int width, int height) {
        this.resourceLocation = resourceLocation;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void draw(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.blit(this.resourceLocation, x, y, this.u, this.v, this.width, this.height);
    }

    @Override
    public void drawWithColor(GuiGraphics guiGraphics, int x, int y, float r, float g, float b, float a) {
        guiGraphics.setColor(r, g, b, a);
        draw(guiGraphics, x, y);
        guiGraphics.setColor(1, 1, 1, 1);
    }
}
