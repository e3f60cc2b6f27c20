/*
 * Replacement for the org.dradelix.cyclopscore library's ContainerScreenExtended, not the real one: a container
 * screen whose image size comes from getBaseXSize/getBaseYSize and whose background is its GUI
 * texture; render goes through drawCurrentScreen so subclasses can draw around it.
 */
package org.dradelix.cyclopscore.client.gui.container;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.dradelix.cyclopscore.inventory.container.ContainerExtended;

public abstract class ContainerScreenExtended<C extends ContainerExtended> extends AbstractContainerScreen<C> {

    @Nullable
    private ResourceLocation texture;

    public ContainerScreenExtended(C container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    protected abstract ResourceLocation constructGuiTexture();

    /**
     * Made once, on first use.
     */
    public ResourceLocation getGuiTexture() {
        if (this.texture == null) {
            this.texture = constructGuiTexture();
        }
        return this.texture;
    }

    public int getBaseXSize() {
        return 176;
    }

    public int getBaseYSize() {
        return 166;
    }

    @Override
    public void init() {
        this.imageWidth = getBaseXSize();
        this.imageHeight = getBaseYSize();
        super.init();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        guiGraphics.blit(getGuiTexture(), this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        drawCurrentScreen(guiGraphics, mouseX, mouseY, partialTicks);
    }

    protected void drawCurrentScreen(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
    }
}
