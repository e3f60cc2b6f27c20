/*
 * Draws item stacks in terminal screens: the item with its slot text in the background layer, and
 * a tooltip of the item's name and any additional lines in the foreground layer.
 */
package org.dradelix.integratedterminals.capability.ingredient;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.dradelix.cyclopscore.client.gui.GuiGraphicsExtended;
import org.dradelix.integratedterminals.api.ingredient.IIngredientComponentTerminalStorageHandler;
import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalStorage;

/**
 * Terminal storage drawing for item stacks.
 */
public class IngredientComponentTerminalStorageHandlerItemStack implements IIngredientComponentTerminalStorageHandler<ItemStack, Integer> {

    /**
     * Draws the stack itself in the background layer and only the hover tooltip in the foreground
     * layer; maxQuantity and partialTick play no part here.
     */
    @Override
    public void drawInstance(GuiGraphics guiGraphics, ItemStack instance, long maxQuantity, @Nullable String label,
                             AbstractContainerScreen gui, ContainerScreenTerminalStorage.DrawLayer layer, float partialTick,
                             int x, int y, int mouseX, int mouseY, @Nullable List<Component> additionalTooltipLines) {
        if (layer == ContainerScreenTerminalStorage.DrawLayer.BACKGROUND) {
            guiGraphics.renderItem(instance, x, y);
            // A null or empty label draws the item alone, without slot text.
            if (label != null && !label.isEmpty()) {
                new GuiGraphicsExtended(guiGraphics).drawSlotText(Minecraft.getInstance().font, label, x, y);
            }
        } else {
            // x and y are relative to the GUI origin while the mouse is in screen coordinates, so
            // the slot is moved by guiLeft and guiTop first: guiLeft 100 and x 20 give slotX 120.
            int slotX = gui.getGuiLeft() + x;
            int slotY = gui.getGuiTop() + y;
            // The hit box is half-open and 16 pixels wide: with slotX 120, mouse x 120 to 135
            // hits, 136 does not.
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                // The item's name always comes first, followed by any extra lines in their given
                // order.
                List<Component> lines = Lists.newArrayList(instance.getHoverName());
                if (additionalTooltipLines != null) {
                    lines.addAll(additionalTooltipLines);
                }
                // The mouse position is turned back into the same GUI-relative frame as x and y
                // before the tooltip is drawn.
                guiGraphics.renderComponentTooltip(Minecraft.getInstance().font, lines,
                        mouseX - gui.getGuiLeft(), mouseY - gui.getGuiTop());
            }
        }
    }
}
