/*
 * Builds the button rows for a crafting plan screen: view buttons that switch a
 * GuiCraftingPlanToggler between graph, flat and list displays, and overlay buttons that zoom, fit
 * or toggle fullscreen on a GuiCraftingPlanGraph. Each button captures its state, such as the
 * selected mode or the fullscreen flag, when it is created and reports a change through the
 * Runnable passed in, so callers rebuild the buttons to show the new state. ButtonView draws an
 * outline or a fade over its image, and ButtonGraph re-reads its enabled state every frame and
 * greys itself out when disabled.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.dradelix.cyclopscore.client.gui.component.button.ButtonImage;
import org.dradelix.cyclopscore.client.gui.image.IImage;
import org.dradelix.cyclopscore.helper.Helpers;
import org.dradelix.integratedterminals.client.gui.image.Images;

public class GuiCraftingPlanButtons {

    /**
     * Lays the buttons out left to right, one background width apart, always in the order graph,
     * flat, list. With a width of 20 and all three available, they land at x, x+20 and x+40. The
     * list button also needs a tree plan, so a flat-only plan yields a single button.
     */
    public static List<Button> createViewButtons(GuiCraftingPlanToggler toggler, int x, int y, Runnable onChange) {
        List<Button> buttons = Lists.newArrayList();
        int width = Images.BUTTON_BACKGROUND_ACTIVE.getWidth();
        if (toggler.hasTreePlan()) {
            buttons.add(createViewButton(toggler, x + buttons.size() * width, y,
                    GuiCraftingPlanToggler.CraftingPlanDisplayMode.GRAPH,
                    "gui.integratedterminals.craftingplan.view.graph", Images.BUTTON_MIDDLE_CRAFTING_PLAN_GRAPH, onChange));
        }
        if (toggler.hasFlatPlan()) {
            buttons.add(createViewButton(toggler, x + buttons.size() * width, y,
                    GuiCraftingPlanToggler.CraftingPlanDisplayMode.FLAT,
                    "gui.integratedterminals.craftingplan.view.flat", Images.BUTTON_MIDDLE_CRAFTING_PLAN_FLAT, onChange));
        }
        if (toggler.hasTreePlan() && GuiCraftingPlanToggler.isTreeListEnabled()) {
            buttons.add(createViewButton(toggler, x + buttons.size() * width, y,
                    GuiCraftingPlanToggler.CraftingPlanDisplayMode.TREE,
                    "gui.integratedterminals.craftingplan.view.list", Images.BUTTON_MIDDLE_CRAFTING_PLAN_LIST, onChange));
        }

        // Do not display buttons if there is only one button
        if (buttons.size() <= 1) {
            // Clearing the list rather than returning it means a plan with only one view shows no
            // switcher, so callers get either zero buttons or at least two.
            buttons.clear();
        }

        return buttons;
    }

    /**
     * The selected flag is read from the toggler once, here, so the highlight is fixed for the
     * life of the button. onChange fires only when selectDisplayMode returns true, which leaves
     * the caller to rebuild the buttons.
     */
    protected static Button createViewButton(GuiCraftingPlanToggler toggler, int x, int y,
                                                    GuiCraftingPlanToggler.CraftingPlanDisplayMode mode,
                                                    String unlocalizedName, IImage image, Runnable onChange) {
        Component name = Component.translatable(unlocalizedName);
        Button button = new ButtonView(x, y, name, button1 -> {
            if (toggler.selectDisplayMode(mode)) {
                onChange.run();
            }
        }, image, toggler.getCraftingPlanDisplayMode() == mode);
        button.setTooltip(Tooltip.create(name));
        return button;
    }

    /**
     * The fullscreen flag is read once, so the fourth button's label, icon and target value are
     * fixed when it is built. Pressing it sets the flag to the opposite of that captured value, so
     * the buttons must be rebuilt before the next press can toggle back. Indices 0 to 3 choose
     * each slot through getOverlayButtonY, and fit and fullscreen are always enabled.
     */
    public static List<Button> createGraphButtons(GuiCraftingPlanGraph graph, Runnable onFullscreenToggle) {
        boolean fullscreen = GuiCraftingPlanToggler.isGraphFullscreen();
        return Lists.newArrayList(
                new ButtonGraph(graph, 0, "gui.integratedterminals.craftingplan.graph.zoom_in", Images.BUTTON_GRAPH_ZOOM_IN,
                        button -> graph.zoomIn(), graph::canZoomIn),
                new ButtonGraph(graph, 1, "gui.integratedterminals.craftingplan.graph.zoom_out", Images.BUTTON_GRAPH_ZOOM_OUT,
                        button -> graph.zoomOut(), graph::canZoomOut),
                new ButtonGraph(graph, 2, "gui.integratedterminals.craftingplan.graph.fit", Images.BUTTON_GRAPH_FIT,
                        button -> graph.fit(), () -> true),
                new ButtonGraph(graph, 3, fullscreen ? "gui.integratedterminals.craftingplan.graph.fullscreen.exit" : "gui.integratedterminals.craftingplan.graph.fullscreen",
                        fullscreen ? Images.BUTTON_GRAPH_FULLSCREEN_EXIT : Images.BUTTON_GRAPH_FULLSCREEN,
                        button -> {
                            GuiCraftingPlanToggler.setGraphFullscreen(!fullscreen);
                            onFullscreenToggle.run();
                        }, () -> true)
        );
    }

    public static class ButtonView extends ButtonImage {

        /**
         * Colours for the overlay: an opaque outline when selected, a faint translucent wash on
         * hover, and a denser grey fade otherwise.
         */
        private final static int COLOR_SELECTED_OUTLINE = Helpers.RGBAToInt(255, 255, 255, 255);
        private final static int COLOR_UNSELECTED_FADE = Helpers.RGBAToInt(139, 139, 139, 144);
        private final static int COLOR_HOVER = Helpers.RGBAToInt(255, 255, 255, 48);

        private final boolean selected;

        public ButtonView(int x, int y, Component narrationMessage, OnPress pressCallback, IImage image, boolean selected) {
            super(x, y, narrationMessage, pressCallback, image);
            this.selected = selected;
        }

        @Override
        protected void drawButtonInner(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            int x0 = this.getX();
            int y0 = this.getY();
            int x1 = x0 + this.getWidth();
            int y1 = y0 + this.getHeight();
            (selected ? Images.BUTTON_BACKGROUND_ACTIVE : Images.BUTTON_BACKGROUND_INACTIVE).draw(guiGraphics, x0, y0);
            super.drawButtonInner(guiGraphics, mouseX, mouseY);
            // The four fills trace a 1-pixel border: full-width top and bottom rows, then left and
            // right columns between them, so no corner is painted twice. A 20x16 button at (0,0)
            // gets rows y=0 and y=15 and columns x=0 and x=19.
            if (selected) {
                guiGraphics.fill(x0, y0, x1, y0 + 1, COLOR_SELECTED_OUTLINE);
                guiGraphics.fill(x0, y1 - 1, x1, y1, COLOR_SELECTED_OUTLINE);
                guiGraphics.fill(x0, y0 + 1, x0 + 1, y1 - 1, COLOR_SELECTED_OUTLINE);
                guiGraphics.fill(x1 - 1, y0 + 1, x1, y1 - 1, COLOR_SELECTED_OUTLINE);
            } else if (isHovered()) {
                guiGraphics.fill(x0 + 1, y0 + 1, x1 - 2, y1 - 2, COLOR_HOVER);
            } else {
                // Fade out the button to indicate for not selected
                guiGraphics.fill(x0 + 2, y0 + 2, x1 - 2, y1 - 2, COLOR_UNSELECTED_FADE);
            }
        }
    }

    public static class ButtonGraph extends ButtonImage {

        /**
         * Kept separately because the disabled path draws the image directly with a grey tint.
         */
        private final IImage image;
        private final BooleanSupplier activeSupplier;

        public ButtonGraph(GuiCraftingPlanGraph graph, int index, String unlocalizedName, IImage image, OnPress onPress,
                           BooleanSupplier activeSupplier) {
            super(graph.getOverlayButtonX(), graph.getOverlayButtonY(index), 15, 15, Component.translatable(unlocalizedName),
                    onPress, true, image, 0, 0);
            this.image = image;
            this.activeSupplier = activeSupplier;
            this.setTooltip(Tooltip.create(Component.translatable(unlocalizedName)));
        }

        @Override
        public void setFocused(boolean isFocused) {
            // Disable keyboard-based focus when mouse input is detected.
            boolean usingKeyboard = Minecraft.getInstance().getLastInputType().isKeyboard();
            // Focus is accepted only when the last input came from the keyboard, so clicking a
            // graph button with the mouse does not leave it focused.
            super.setFocused(isFocused && usingKeyboard);
        }

        @Override
        public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // Refreshing active before super renders means the button disables itself as soon as
            // the supplier turns false, without any caller needing to update it.
            this.active = activeSupplier.getAsBoolean();
            super.renderWidget(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        protected void drawButtonInner(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            if (active) {
                super.drawButtonInner(guiGraphics, mouseX, mouseY);
            } else {
                // An inactive button skips the normal inner drawing and draws only its image, with
                // red, green and blue halved and alpha left at full.
                float gray = 0.5F;
                image.drawWithColor(guiGraphics, this.getX(), this.getY(), gray, gray, gray, 1.0F);
            }
        }
    }
}
