/*
 * Stand-in for Minecraft's Screen, not the real class: holds the widgets, draws them with the
 * hovered widget's tooltip on top, and hands input to its children in order until one takes it.
 */
package net.minecraft.client.gui.screens;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {

    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;
    protected final List<Renderable> renderables = Lists.newArrayList();
    private final List<GuiEventListener> children = Lists.newArrayList();
    private final List<NarratableEntry> narratables = Lists.newArrayList();

    protected Screen(Component title) {
        this.title = title;
    }

    public List<GuiEventListener> children() {
        return this.children;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        this.children.add(widget);
        this.narratables.add(widget);
        return widget;
    }

    /**
     * Drops every widget from the drawn, input and narration lists.
     */
    protected void clearWidgets() {
        this.renderables.clear();
        this.children.clear();
        this.narratables.clear();
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : this.renderables) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Draws the tooltip of the first hovered widget that has one.
     */
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        for (Renderable renderable : this.renderables) {
            if (renderable instanceof AbstractWidget widget && widget.visible && widget.isHovered() && widget.getTooltip() != null) {
                guiGraphics.renderComponentTooltip(this.font, List.of(widget.getTooltip().getMessage()), mouseX, mouseY);
                return;
            }
        }
    }

    public void tick() {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    /**
     * Minecraft's Screen also focuses the child that took a click, and sends drag, release, scroll
     * and key input to the hovered or focused child; this stub tracks no focus and offers each
     * event to every child in order.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return dispatch(child -> child.mouseClicked(mouseX, mouseY, button));
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return dispatch(child -> child.mouseReleased(mouseX, mouseY, button));
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return dispatch(child -> child.mouseDragged(mouseX, mouseY, button, dragX, dragY));
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return dispatch(child -> child.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
    }

    /**
     * Unlike Minecraft's Screen, which closes on Escape, this stub passes every key to its
     * children.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return dispatch(child -> child.keyPressed(keyCode, scanCode, modifiers));
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return dispatch(child -> child.charTyped(codePoint, modifiers));
    }

    /**
     * Stops at the first child that takes the event, before a handler that rebuilt the children
     * could disturb the loop.
     */
    private boolean dispatch(Predicate<GuiEventListener> event) {
        for (GuiEventListener child : this.children) {
            if (event.test(child)) {
                return true;
            }
        }
        return false;
    }
}
