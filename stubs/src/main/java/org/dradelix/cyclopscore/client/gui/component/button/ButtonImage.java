/*
 * Replacement for the org.dradelix.cyclopscore library's ButtonImage, not the real one: a button showing an
 * image, optionally over a plain button box.
 */
package org.dradelix.cyclopscore.client.gui.component.button;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.dradelix.cyclopscore.client.gui.image.IImage;

public class ButtonImage extends Button {

    private final boolean background;
    private final IImage image;
    private final int imageX;
    private final int imageY;

    /**
     * Sized to the image, without background.
     */
    public ButtonImage(int x, int y, Component narrationMessage, OnPress pressCallback, IImage image) {
        this(x, y, image.getWidth(), image.getHeight(), narrationMessage, pressCallback, false, image, 0, 0);
    }

    /**
     * The image is drawn at imageX, imageY from the button's corner.
     */
    public ButtonImage(int x, int y, int width, int height, Component narrationMessage, OnPress pressCallback,
                       boolean background, IImage image, int imageX, int imageY) {
        super(x, y, width, height, narrationMessage, pressCallback);
        this.background = background;
        this.image = image;
        this.imageX = imageX;
        this.imageY = imageY;
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (this.background) {
            // The plain button box, without the message
            renderBox(guiGraphics);
        }
        drawButtonInner(guiGraphics, mouseX, mouseY);
    }

    protected void drawButtonInner(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        this.image.draw(guiGraphics, getX() + this.imageX, getY() + this.imageY);
    }
}
