/*
 * Stand-in for Minecraft's Button, not the real class: a plain grey box with its message centred
 * that runs its press action when clicked.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBox(guiGraphics);
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, getMessage().getString(),
                getX() + this.width / 2, getY() + (this.height - 8) / 2, this.active ? 0xFFFFFF : 0xA0A0A0);
    }

    /**
     * A black outline around a grey box, lighter when hovered and darker when inactive.
     */
    protected void renderBox(GuiGraphics guiGraphics) {
        guiGraphics.fill(getX(), getY(), getX() + this.width, getY() + this.height, 0xFF000000);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + this.width - 1, getY() + this.height - 1,
                !this.active ? 0xFF3C3C3C : isHovered() ? 0xFF9A9A9A : 0xFF6F6F6F);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
