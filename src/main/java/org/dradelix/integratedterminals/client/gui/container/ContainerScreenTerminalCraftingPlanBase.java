/*
 * Shows a crafting plan in a tree, graph or flat view, switched by a toggler, and shows an empty
 * message when no view is active. Each init rebuilds every widget from scratch: it settles the
 * display mode, adds the view-switch buttons, then runs the toggler's init. The toggler holds
 * callbacks that put a view in place through setActiveView or clear it. Rendering and input go to
 * the active view first and fall back to the superclass. Subclasses supply the plans, the view
 * factories, whether the plan is live, the empty message and what escape does.
 */
package org.dradelix.integratedterminals.client.gui.container;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.dradelix.cyclopscore.client.gui.container.ContainerScreenExtended;
import org.dradelix.cyclopscore.helper.L10NHelpers;
import org.dradelix.cyclopscore.inventory.container.ContainerExtended;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlanButtons;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlanGraph;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlanToggler;
import org.dradelix.integratedterminals.client.gui.container.component.IGuiCraftingPlanView;

public abstract class ContainerScreenTerminalCraftingPlanBase<C extends ContainerExtended> extends ContainerScreenExtended<C> {

    private static final ResourceLocation TEXTURE_PANEL = ResourceLocation.fromNamespaceAndPath("integratedterminals", "textures/gui/part_terminal_storage.png");

    /**
     * The toggler gets suppliers for both plan forms and four callbacks, which install the tree
     * view, build the graph view, install the flat view, or clear the view so the empty message
     * shows.
     */
    protected final GuiCraftingPlanToggler guiCraftingPlanToggler = new GuiCraftingPlanToggler(
            this::getCraftingPlan,
            this::getCraftingPlanFlat,
            () -> setActiveView(createTreeView()),
            this::initGraphView,
            () -> setActiveView(createFlatView()),
            () -> activeView = null
    );
    /**
     * A null value means no view is present; the background then draws the empty message and all
     * input goes to the superclass.
     */
    @Nullable protected IGuiCraftingPlanView activeView;
    /**
     * Rightmost pixel reached by the view-switch buttons, recomputed on every init; with no
     * buttons it stays at leftPos + 8.
     */
    protected int viewButtonsRight;
    /**
     * Kept across init calls so that a rebuilt graph can receive the graph it replaces.
     */
    @Nullable private GuiCraftingPlanGraph guiCraftingPlanGraph;

    public ContainerScreenTerminalCraftingPlanBase(C container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    @Nullable
    protected abstract ITerminalCraftingPlan getCraftingPlan();

    @Nullable
    protected abstract ITerminalCraftingPlanFlat getCraftingPlanFlat();

    protected abstract IGuiCraftingPlanView createTreeView();

    protected abstract IGuiCraftingPlanView createFlatView();

    protected abstract boolean isLive();

    protected abstract String getEmptyMessage();

    protected abstract void onEscape();

    /**
     * Subclass hook, consulted after the active view and before the superclass; returning true
     * consumes the key.
     */
    protected boolean onKeyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    protected void initGraphView() {
        GuiCraftingPlanGraph previous = this.guiCraftingPlanGraph;
        ITerminalCraftingPlan craftingPlan = getCraftingPlan();
        // The old graph is handed on unless the screen is not live and the plan is a different
        // object; a live screen always passes it, even when the plan has changed.
        if (previous != null && !this.isLive() && previous.getCraftingPlan() != craftingPlan) {
            previous = null;
        }
        // The graph is inset 9 px from the left and 18 px from the top, with a width of imageWidth
        // - 18 and a height of imageHeight - 44; a 256-wide screen gives a 238-wide graph.
        this.guiCraftingPlanGraph = new GuiCraftingPlanGraph(this, craftingPlan, leftPos, topPos, 9, 18, imageWidth - 18, imageHeight - 44, this.isLive(), previous);
        // Graph buttons are given this::init, so acting on one rebuilds the whole screen.
        for (Button button : GuiCraftingPlanButtons.createGraphButtons(this.guiCraftingPlanGraph, this::init)) {
            this.addRenderableWidget(button);
        }
        setActiveView(this.guiCraftingPlanGraph);
    }

    protected void setActiveView(IGuiCraftingPlanView view) {
        this.activeView = view;
        // Registering the view as a renderable widget also makes it a screen child; the next init
        // clears it again.
        this.addRenderableWidget(view);
    }

    protected ResourceLocation constructGuiTexture() {
        return ResourceLocation.fromNamespaceAndPath("integratedterminals", "textures/gui/crafting_plan.png");
    }

    @Override
    public ResourceLocation getGuiTexture() {
        // Flat mode has its own texture; every other mode uses the superclass texture.
        return this.guiCraftingPlanToggler.getCraftingPlanDisplayMode() == GuiCraftingPlanToggler.CraftingPlanDisplayMode.FLAT ? ResourceLocation.fromNamespaceAndPath("integratedterminals", "textures/gui/crafting_plan_flat.png") : super.getGuiTexture();
    }

    public int getBaseXSize() {
        return this.guiCraftingPlanToggler.getWidth(this.width);
    }

    public int getBaseYSize() {
        return this.guiCraftingPlanToggler.getHeight(this.height);
    }

    @Override
    public void init() {
        // The mode is resolved first so that the layout, buttons and view callbacks below all see
        // the current mode.
        this.guiCraftingPlanToggler.resolveDisplayMode();
        super.init();

        // Widgets and the view from the previous init are dropped, so repeated init calls rebuild
        // the screen instead of piling up duplicates.
        this.clearWidgets();
        this.activeView = null;

        this.viewButtonsRight = leftPos + 8;
        // Buttons sit 8 px from the left and 23 px above the bottom; a button at x = 100 that is
        // 20 wide raises viewButtonsRight to 120.
        for (Button button : GuiCraftingPlanButtons.createViewButtons(this.guiCraftingPlanToggler, leftPos + 8, topPos + imageHeight - 23, this::init)) {
            this.addRenderableWidget(button);
            this.viewButtonsRight = Math.max(this.viewButtonsRight, button.getX() + button.getWidth());
        }

        // This runs last, after the buttons exist and activeView has been cleared.
        this.guiCraftingPlanToggler.init();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW escape key code; escape never reaches the superclass, so subclasses
        // decide what closing means.
        if (keyCode == 256) { // Escape
            this.onEscape();
            return true;
        }
        // The dispatch order is active view, then subclass hook, then superclass.
        if (this.activeView != null && this.activeView.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (onKeyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // Graph mode draws a panel from TEXTURE_PANEL sized to imageWidth × imageHeight instead of
        // the superclass background.
        if (this.guiCraftingPlanToggler.getCraftingPlanDisplayMode() == GuiCraftingPlanToggler.CraftingPlanDisplayMode.GRAPH) {
            ContainerScreenTerminalStorage.drawPanel(guiGraphics, TEXTURE_PANEL, leftPos, topPos, imageWidth, imageHeight);
        } else {
            super.renderBg(guiGraphics, partialTicks, mouseX, mouseY);
        }
        if (this.activeView != null) {
            this.activeView.drawGuiContainerBackgroundLayer(guiGraphics, partialTicks, mouseX, mouseY);
        } else {
            // 16777215 is 0xFFFFFF (white), drawn centred 23 px below the top.
            guiGraphics.drawCenteredString(font, L10NHelpers.localize(this.getEmptyMessage()), leftPos + imageWidth / 2, topPos + 23, 16777215);
        }
    }

    /**
     * Only the active view draws labels; with no view, nothing is drawn here.
     */
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (this.activeView != null) {
            this.activeView.drawGuiContainerForegroundLayer(guiGraphics, mouseX, mouseY);
        }
    }

    @Override
    protected void drawCurrentScreen(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawCurrentScreen(guiGraphics, mouseX, mouseY, partialTicks);
        if (this.activeView != null) {
            // The view is drawn after the superclass, so it appears on top.
            this.activeView.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (this.activeView != null && this.activeView.charTyped(character, modifiers)) {
            return true;
        }
        return super.charTyped(character, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double mouseZ, double delta) {
        if (this.activeView != null) {
            // Once a view exists, its result is returned even when it is false; the superclass
            // never gets the scroll.
            return this.activeView.mouseScrolled(mouseX, mouseY, mouseZ, delta);
        }
        return super.mouseScrolled(mouseX, mouseY, mouseZ, delta);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int mouseButton, double mouseXPrev, double mouseYPrev) {
        if (this.activeView != null) {
            // Dragging follows the same rule as scrolling: the superclass is skipped whenever a
            // view exists.
            return this.activeView.mouseDragged(mouseX, mouseY, mouseButton, mouseXPrev, mouseYPrev);
        }
        return super.mouseDragged(mouseX, mouseY, mouseButton, mouseXPrev, mouseYPrev);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int mouseButton) {
        boolean handled = this.activeView != null && this.activeView.mouseReleased(mouseX, mouseY, mouseButton);
        // Unlike scroll and drag, the release always reaches the superclass as well, and the two
        // results are combined with OR.
        return super.mouseReleased(mouseX, mouseY, mouseButton) || handled;
    }

}
