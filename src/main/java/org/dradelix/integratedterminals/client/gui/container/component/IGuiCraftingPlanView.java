/*
 * Declares a crafting plan view as a renderable, narratable GUI event listener that draws in
 * background and foreground passes and reports whether it is valid.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public interface IGuiCraftingPlanView extends GuiEventListener, Renderable, NarratableEntry {
    void drawGuiContainerBackgroundLayer(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY);

    void drawGuiContainerForegroundLayer(GuiGraphics guiGraphics, int mouseX, int mouseY);

    boolean isValid();
}
