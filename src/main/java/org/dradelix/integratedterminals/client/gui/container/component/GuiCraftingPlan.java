/*
 * Shows a crafting plan as a list of rows under its header: a tree plan as indented rows, one per
 * job, stored ingredient and missing ingredient, or a flat plan as one row per ingredient. Each row
 * shows a status colour marker, the ingredient and its non-zero stored, crafting and missing
 * quantities; the wheel scrolls the rows and a click on a row with children collapses or expands
 * them. It also turns a tree plan into the element tree that the graph view draws, and formats
 * durations for the headers.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.dradelix.cyclopscore.helper.GuiHelpers;
import org.dradelix.cyclopscore.helper.Helpers;
import org.dradelix.cyclopscore.helper.L10NHelpers;
import org.dradelix.cyclopscore.helper.RenderHelpers;
import org.dradelix.integratedterminals.Capabilities;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalStorage;
import org.lwjgl.glfw.GLFW;

/**
 * A scrollable list representation of {@link ITerminalCraftingPlan} and {@link ITerminalCraftingPlanFlat}.
 */
public class GuiCraftingPlan extends AbstractWidget implements IGuiCraftingPlanView {

    private static final String KEY_DURATION_UNKNOWN = "gui.integratedterminals.terminal_crafting_job.craftingplan.duration.unknown";
    private static final int ROW_HEIGHT = 18;
    private static final int INDENT = 8;
    private static final int COLOR_BACKGROUND = Helpers.RGBAToInt(43, 43, 43, 255);
    private static final int COLOR_TEXT = Helpers.RGBAToInt(255, 255, 255, 255);

    private final AbstractContainerScreen parentGui;
    private final GuiCraftingPlanHeader header;
    private final boolean valid;
    /**
     * The top-level rows: the tree's root, or every flat entry. Deeper rows are their children.
     */
    private final List<Element> roots;
    private final int guiLeft;
    private final int guiTop;
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Index of the first visible row drawn at the top.
     */
    private int firstRow;

    public GuiCraftingPlan(AbstractContainerScreen parentGui, ITerminalCraftingPlan<?> craftingPlan,
                           int guiLeft, int guiTop, int x, int y, int width, int height) {
        this(parentGui, GuiCraftingPlanHeader.forPlan(craftingPlan), craftingPlan.getStatus(),
                Lists.newArrayList(getElements(craftingPlan).get(0)), guiLeft, guiTop, x, y, width, height);
    }

    public GuiCraftingPlan(AbstractContainerScreen parentGui, ITerminalCraftingPlanFlat<?> craftingPlan,
                           int guiLeft, int guiTop, int x, int y, int width, int height) {
        this(parentGui, GuiCraftingPlanHeader.forPlan(craftingPlan), craftingPlan.getStatus(),
                getFlatElements(craftingPlan), guiLeft, guiTop, x, y, width, height);
    }

    private GuiCraftingPlan(AbstractContainerScreen parentGui, GuiCraftingPlanHeader header, TerminalCraftingJobStatus status,
                            List<Element> roots, int guiLeft, int guiTop, int x, int y, int width, int height) {
        // Like the graph, the widget itself has no size; hit tests use the absolute view area.
        super(x, y, 0, 0, Component.literal(""));
        this.parentGui = parentGui;
        this.header = header;
        this.valid = status.isValid();
        this.roots = roots;
        this.guiLeft = guiLeft;
        this.guiTop = guiTop;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Flattens a plan tree in pre-order, root first: per plan node a job element, then the
     * elements of its dependencies, then a leaf per storage ingredient and per missing ingredient.
     * Every element is also added as a child of its parent element.
     */
    public static List<Element> getElements(ITerminalCraftingPlan<?> craftingPlan) {
        List<Element> elements = Lists.newArrayList();
        addElements(craftingPlan, null, 0, elements);
        return elements;
    }

    private static void addElements(ITerminalCraftingPlan<?> craftingPlan, @Nullable Element parent, int indent,
                                    List<Element> elements) {
        List<List<IPrototypedIngredient<?, ?>>> outputs = Lists.newArrayList();
        for (IPrototypedIngredient<?, ?> output : craftingPlan.getOutputs()) {
            outputs.add(Lists.newArrayList(output));
        }
        TerminalCraftingJobStatus status = craftingPlan.getStatus();
        // The job id only depends on the plan id, so it survives refreshes of the same job.
        Element job = new Element(craftingPlan.getId().hashCode(), indent, outputs, 0, craftingPlan.getCraftingQuantity(),
                craftingPlan.getCraftingQuantityTotal(), 0, status.getColor(), status).markCraftingJob();
        addElement(job, parent, elements);
        for (ITerminalCraftingPlan<?> dependency : craftingPlan.getDependencies()) {
            addElements(dependency, job, indent + 1, elements);
        }
        // Leaf ids come from the job id, the leaf kind and the leaf's position.
        List<IPrototypedIngredient<?, ?>> storageIngredients = craftingPlan.getStorageIngredients();
        for (int i = 0; i < storageIngredients.size(); i++) {
            IPrototypedIngredient<?, ?> ingredient = storageIngredients.get(i);
            addElement(new Element(Objects.hash(job.getId(), "stored", i), indent + 1, slot(Lists.newArrayList(ingredient)),
                    GuiCraftingPlanGraph.getQuantity(ingredient), 0, 0, 0, TerminalCraftingJobStatus.UNSTARTED.getColor(),
                    TerminalCraftingJobStatus.UNSTARTED).markStoredIngredient(), job, elements);
        }
        List<List<IPrototypedIngredient<?, ?>>> missingIngredients = craftingPlan.getLastMissingIngredients();
        for (int i = 0; i < missingIngredients.size(); i++) {
            List<IPrototypedIngredient<?, ?>> alternatives = missingIngredients.get(i);
            addElement(new Element(Objects.hash(job.getId(), "missing", i), indent + 1, slot(Lists.newArrayList(alternatives)),
                    0, 0, 0, alternatives.isEmpty() ? 0 : GuiCraftingPlanGraph.getQuantity(alternatives.get(0)), TerminalCraftingJobStatus.INVALID.getColor(),
                    TerminalCraftingJobStatus.INVALID), job, elements);
        }
    }

    private static void addElement(Element element, @Nullable Element parent, List<Element> elements) {
        if (parent != null) {
            parent.addChild(element);
        }
        elements.add(element);
    }

    /**
     * One row per flat entry, in the entries' order; missing entries get the failed colour.
     */
    private static List<Element> getFlatElements(ITerminalCraftingPlanFlat<?> craftingPlan) {
        List<Element> elements = Lists.newArrayList();
        TerminalCraftingJobStatus status = craftingPlan.getStatus();
        for (ITerminalCraftingPlanFlat.IEntry entry : craftingPlan.getEntries()) {
            elements.add(new Element(elements.size(), 0, slot(Lists.newArrayList(entry.getInstance())),
                    entry.getQuantityInStorage(), entry.getQuantityToCraft(), entry.getQuantityToCraft(),
                    entry.getQuantityMissing(), entry.getQuantityMissing() > 0 ? TerminalCraftingJobStatus.INVALID.getColor()
                    : status.getColor(), status));
        }
        return elements;
    }

    /**
     * @return Outputs made of a single slot with the given alternatives.
     */
    private static List<List<IPrototypedIngredient<?, ?>>> slot(List<IPrototypedIngredient<?, ?>> alternatives) {
        List<List<IPrototypedIngredient<?, ?>>> outputs = Lists.newArrayList();
        outputs.add(alternatives);
        return outputs;
    }

    /**
     * @return The duration as hours, minutes and seconds without leading zero units, for example
     *         "1h 2m 3s" or "3s", or the unknown text when negative.
     */
    public static String getDurationString(long ticks) {
        if (ticks < 0) {
            return L10NHelpers.localize(KEY_DURATION_UNKNOWN);
        }
        long seconds = ticks / 20;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        return (hours > 0 ? hours + "h " : "") + (hours > 0 || minutes > 0 ? minutes + "m " : "") + seconds % 60 + "s";
    }

    public static String getDurationString(String unlocalizedKey, long ticks) {
        return L10NHelpers.localize(unlocalizedKey, getDurationString(ticks));
    }

    /**
     * Explains an unknown duration when the mouse is over its half-scale text, drawn at x, y
     * relative to the screen.
     */
    public static void drawUnknownDurationTooltip(AbstractContainerScreen gui, GuiGraphics guiGraphics, String text,
                                                  long ticks, int x, int y, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int left = gui.getGuiLeft() + x;
        int top = gui.getGuiTop() + y;
        if (ticks < 0 && mouseX >= left && mouseX < left + font.width(text) / 2
                && mouseY >= top && mouseY < top + font.lineHeight / 2) {
            guiGraphics.renderComponentTooltip(font, Lists.<Component>newArrayList(
                    Component.translatable(KEY_DURATION_UNKNOWN + ".desc")),
                    mouseX - gui.getGuiLeft(), mouseY - gui.getGuiTop());
        }
    }

    /**
     * @return The rows shown, in order: every element whose ancestors and itself are enabled.
     */
    protected List<Element> getVisibleRows() {
        List<Element> rows = Lists.newArrayList();
        addVisibleRows(this.roots, rows);
        return rows;
    }

    private static void addVisibleRows(List<Element> elements, List<Element> rows) {
        for (Element element : elements) {
            if (element.isEnabled()) {
                rows.add(element);
                addVisibleRows(element.getChildren(), rows);
            }
        }
    }

    protected int getLeft() {
        return this.guiLeft + getX();
    }

    protected int getTop() {
        return this.guiTop + getY();
    }

    /**
     * @return The visible row under the mouse, or null.
     */
    @Nullable
    protected Element getRowAt(double mouseX, double mouseY) {
        List<Element> rows = getVisibleRows();
        int row = this.firstRow + (int) Math.floor((mouseY - getTop()) / ROW_HEIGHT);
        return isInView(mouseX, mouseY) && row < rows.size() ? rows.get(row) : null;
    }

    protected boolean isInView(double mouseX, double mouseY) {
        return mouseX >= getLeft() && mouseX < getLeft() + this.viewWidth
                && mouseY >= getTop() && mouseY < getTop() + this.viewHeight;
    }

    /**
     * Moves the first row by delta, kept so that the last page stays filled.
     */
    protected void scroll(int delta) {
        int maxFirstRow = Math.max(0, getVisibleRows().size() - this.viewHeight / ROW_HEIGHT);
        this.firstRow = Math.max(0, Math.min(maxFirstRow, this.firstRow + delta));
    }

    @Nullable
    protected static IPrototypedIngredient<?, ?> getShownOutput(Element element) {
        return element.getOutputs().isEmpty() || element.getOutputs().get(0).isEmpty() ? null : element.getOutputs().get(0).get(0);
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // We draw in drawGuiContainerBackgroundLayer
    }

    @Override
    public void drawGuiContainerBackgroundLayer(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int left = getLeft();
        int top = getTop();
        this.header.drawBackground(guiGraphics, left, top, this.viewWidth);
        guiGraphics.fill(left, top, left + this.viewWidth, top + this.viewHeight, COLOR_BACKGROUND);
        guiGraphics.enableScissor(left, top, left + this.viewWidth, top + this.viewHeight);
        List<Element> rows = getVisibleRows();
        for (int i = this.firstRow; i < rows.size() && (i - this.firstRow) * ROW_HEIGHT < this.viewHeight; i++) {
            Element element = rows.get(i);
            int x = left + 2 + element.getIndent() * INDENT;
            int y = top + (i - this.firstRow) * ROW_HEIGHT + 1;
            // Status marker, then the ingredient, then the quantities as half-scale lines.
            guiGraphics.fill(x, y + 1, x + 2, y + GuiHelpers.SLOT_SIZE_INNER - 1, 0xFF000000 | element.getColor());
            IPrototypedIngredient<?, ?> output = getShownOutput(element);
            if (output != null) {
                output.getComponent().getCapability(Capabilities.IngredientComponentTerminalStorageHandler.INGREDIENT)
                        .ifPresent(h -> h.drawInstance(guiGraphics, output.getPrototype(), GuiCraftingPlanGraph.getQuantity(output), null,
                                this.parentGui, ContainerScreenTerminalStorage.DrawLayer.BACKGROUND,
                                partialTicks, x + 4, y, mouseX, mouseY, null));
            }
            List<Component> lines = GuiCraftingPlanGraph.getQuantityLines(element);
            for (int line = 0; line < lines.size(); line++) {
                RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), font,
                        lines.get(line).getString(), x + 22, y + 1 + line * 5, 0.5F, COLOR_TEXT,
                        true, Font.DisplayMode.NORMAL);
            }
        }
        guiGraphics.flush();
        guiGraphics.disableScissor();
    }

    @Override
    public void drawGuiContainerForegroundLayer(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        this.header.drawForeground(this.parentGui, guiGraphics, getX(), getY(), mouseX, mouseY);
        Element element = getRowAt(mouseX, mouseY);
        IPrototypedIngredient<?, ?> output = element != null ? getShownOutput(element) : null;
        if (output != null) {
            // The slot is placed under the cursor, so the handler shows the tooltip anywhere on the row.
            int x = mouseX - this.parentGui.getGuiLeft() - GuiHelpers.SLOT_SIZE_INNER / 2;
            int y = mouseY - this.parentGui.getGuiTop() - GuiHelpers.SLOT_SIZE_INNER / 2;
            List<Component> lines = GuiCraftingPlanGraph.getQuantityLines(element);
            output.getComponent().getCapability(Capabilities.IngredientComponentTerminalStorageHandler.INGREDIENT)
                    .ifPresent(h -> h.drawInstance(guiGraphics, output.getPrototype(), GuiCraftingPlanGraph.getQuantity(output), "",
                            this.parentGui, ContainerScreenTerminalStorage.DrawLayer.FOREGROUND,
                            0, x, y, mouseX, mouseY, lines));
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
        Element element = mouseButton == GLFW.GLFW_MOUSE_BUTTON_LEFT ? getRowAt(mouseX, mouseY) : null;
        if (element == null || element.getChildren().isEmpty()) {
            return false;
        }
        // All children are shown if any is hidden, otherwise all are hidden.
        boolean expand = GuiCraftingPlanGraph.isCollapsed(element);
        for (Element child : element.getChildren()) {
            child.setEnabled(expand);
        }
        scroll(0);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY == 0 || !isInView(mouseX, mouseY)) {
            return false;
        }
        // One row per notch; scrolling up moves towards the first row.
        scroll(-(int) Math.signum(scrollY));
        return true;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }

    /**
     * One node of a plan tree: a crafting job, a stored ingredient or a missing ingredient, with
     * its outputs as slots of alternatives, its quantities and its status.
     */
    public static class Element implements CraftingPlanGraphLayout.INode<Element> {

        private final int id;
        private final int indent;
        private List<List<IPrototypedIngredient<?, ?>>> outputs;
        private final long storageQuantity;
        private final long craftQuantity;
        private final long craftQuantityTotal;
        private final long missingQuantity;
        private final int color;
        private final TerminalCraftingJobStatus status;
        private final List<Element> children = Lists.newArrayList();
        private boolean enabled = true;
        private boolean craftingJob;
        private boolean completed;
        private boolean storedIngredient;

        public Element(int id, int indent, List<List<IPrototypedIngredient<?, ?>>> outputs, long storageQuantity,
                       long craftQuantity, long craftQuantityTotal, long missingQuantity, int color,
                       TerminalCraftingJobStatus status) {
            this.id = id;
            this.indent = indent;
            this.outputs = outputs;
            this.storageQuantity = storageQuantity;
            this.craftQuantity = craftQuantity;
            this.craftQuantityTotal = craftQuantityTotal;
            this.missingQuantity = missingQuantity;
            this.color = color;
            this.status = status;
        }

        public int getId() {
            return this.id;
        }

        public int getIndent() {
            return this.indent;
        }

        public List<List<IPrototypedIngredient<?, ?>>> getOutputs() {
            return this.outputs;
        }

        public void setOutputs(List<List<IPrototypedIngredient<?, ?>>> outputs) {
            this.outputs = outputs;
        }

        /**
         * @return The mutable list of child elements.
         */
        @Override
        public List<Element> getChildren() {
            return this.children;
        }

        public void addChild(Element child) {
            this.children.add(child);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isCraftingJob() {
            return this.craftingJob;
        }

        public Element markCraftingJob() {
            this.craftingJob = true;
            return this;
        }

        /**
         * Marks a job that has vanished from the plan and is kept as a done entry.
         */
        public Element markCompleted() {
            this.completed = true;
            return this;
        }

        public boolean isCompleted() {
            return this.completed;
        }

        public Element markStoredIngredient() {
            this.storedIngredient = true;
            return this;
        }

        public boolean isStoredIngredient() {
            return this.storedIngredient;
        }

        public long getCraftQuantityTotal() {
            return this.craftQuantityTotal;
        }

        public long getCraftQuantity() {
            return this.craftQuantity;
        }

        public long getStorageQuantity() {
            return this.storageQuantity;
        }

        public long getMissingQuantity() {
            return this.missingQuantity;
        }

        public int getColor() {
            return this.color;
        }

        public TerminalCraftingJobStatus getStatus() {
            return this.status;
        }
    }
}
