/*
 * Draws instances of one ingredient type in terminal screens: the instance with its label in the
 * background layer, and its tooltip in the foreground layer when the mouse is over it. It is
 * attached to an ingredient component as a capability.
 */
package org.dradelix.integratedterminals.api.ingredient;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalStorage;

/**
 * Terminal storage drawing for an ingredient component.
 * @param <T> The instance type.
 * @param <M> The matching condition type.
 */
public interface IIngredientComponentTerminalStorageHandler<T, M> {

    /**
     * Draw the instance in a 16x16 slot at x, y. The BACKGROUND layer draws the instance and its
     * label; the FOREGROUND layer, with the pose at the screen origin and x, y relative to it,
     * draws the tooltip when the mouse is over the slot.
     */
    void drawInstance(GuiGraphics guiGraphics, T instance, long maxQuantity, @Nullable String label,
                      AbstractContainerScreen gui, ContainerScreenTerminalStorage.DrawLayer layer, float partialTick,
                      int x, int y, int mouseX, int mouseY, @Nullable List<Component> additionalTooltipLines);
}
