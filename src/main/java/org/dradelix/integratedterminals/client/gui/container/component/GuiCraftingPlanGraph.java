/*
 * Draws a crafting plan as a node graph that can be panned and zoomed inside a container screen,
 * and turns mouse and keyboard input into camera moves and collapse or expand toggles on subtrees.
 * The constructor gets a flat element list from the plan. When a previous widget is given, it
 * carries over known outputs, collapse flags, finished jobs, camera and press state. It then
 * prunes empty leaves and builds a layout from the root element. The screen drives drawing in two
 * passes: the background pass paints the panel, grid, status-colored edges with moving dashes,
 * nodes and legend, and the foreground pass draws the header and the hovered node's tooltip. Every
 * change to the enabled flags must be followed by refreshLayout and a camera clamp, because hit
 * tests and drawing both read the current layout.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import com.google.common.collect.Lists;

import it.unimi.dsi.fastutil.ints.Int2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.dradelix.commoncapabilities.api.ingredient.IngredientComponent;
import org.dradelix.cyclopscore.client.gui.GuiGraphicsExtended;
import org.dradelix.cyclopscore.helper.GuiHelpers;
import org.dradelix.cyclopscore.helper.Helpers;
import org.dradelix.cyclopscore.helper.L10NHelpers;
import org.dradelix.cyclopscore.helper.RenderHelpers;
import org.dradelix.integratedterminals.Capabilities;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalStorage;
import org.lwjgl.glfw.GLFW;

/**
 * An interactive graph representation of {@link ITerminalCraftingPlan}.
 */
public class GuiCraftingPlanGraph extends AbstractWidget implements IGuiCraftingPlanView {

    /**
     * Side length of each square overlay button. getOverlayButtonY spaces the buttons one pixel
     * apart, and isInViewport leaves this whole column out so clicks on the buttons never reach
     * the graph.
     */
    public static final int OVERLAY_BUTTON_SIZE = 15;
    /**
     * Only used to size the column that isInViewport excludes, which spans OVERLAY_BUTTON_COUNT *
     * (OVERLAY_BUTTON_SIZE + 1) = 64 pixels from the first button's top.
     */
    public static final int OVERLAY_BUTTON_COUNT = 4;

    /**
     * Gap between the inner right and top edges and the button column; drawLegend also uses
     * OVERLAY_MARGIN - 1 as the left padding of each legend row.
     */
    private static final int OVERLAY_MARGIN = 3;
    private static final int LEGEND_ROW_HEIGHT = 7;
    private static final int SWATCH_SIZE = 5;
    /**
     * Grid cell size in graph units. It is scaled by the zoom when drawn, so at zoom 1.5 a line
     * falls every round(24.0) = 24 pixels.
     */
    private static final int GRID_SIZE = 16;
    /**
     * Total mouse travel (|dx| + |dy| summed over drag events) below which a press and release on
     * the same node counts as a click instead of a pan.
     */
    private static final int CLICK_DISTANCE = 2;
    /**
     * Pixel shift of each stacked tile behind a collapsed node. drawNode never lets it drop below
     * this value when zoomed out, so the stack stays visible.
     */
    private static final int STACK_OFFSET = 2;
    /**
     * Length of the connector line from the tile's right edge to the count pill, and also the
     * extra width the pill gets around its text, both in unscaled tile units.
     */
    private static final int PILL_STUB = 5;
    private static final int PILL_HEIGHT = 9;
    /**
     * Pixels panned per arrow key press, with the same sign as a mouse drag in the opposite
     * direction.
     */
    private static final int KEY_PAN_DISTANCE = 24;
    /**
     * Milliseconds for the crafting comet to go once around a tile border.
     */
    private static final long BORDER_LAP_DURATION = 1200L;
    /**
     * Milliseconds per one-pixel shift of the dash pattern, so with FLOW_PERIOD 6 the pattern
     * repeats every 480 ms.
     */
    private static final long FLOW_STEP_DURATION = 80L;
    private static final int FLOW_PERIOD = 6;
    private static final int FLOW_DASH = 2;
    /**
     * Below this zoom, quantity labels are blanked out, and collapseToFit treats the graph as too
     * large for the viewport.
     */
    private static final float MIN_READABLE_ZOOM = 0.75F;

    /**
     * Packed with Helpers.RGBAToInt. lerpColor blends each of the four 8-bit channels separately,
     * so it does not depend on the channel order of the packing.
     */
    private static final int COLOR_BACKGROUND = Helpers.RGBAToInt(43, 43, 43, 255);
    private static final int COLOR_GRID = Helpers.RGBAToInt(255, 255, 255, 12);
    private static final int COLOR_BEVEL_DARK = Helpers.RGBAToInt(55, 55, 55, 255);
    private static final int COLOR_BEVEL_LIGHT = Helpers.RGBAToInt(255, 255, 255, 255);
    private static final int COLOR_EDGE = Helpers.RGBAToInt(218, 218, 218, 255);
    private static final int COLOR_NODE_OUTLINE = Helpers.RGBAToInt(0, 0, 0, 255);
    private static final int COLOR_NODE_FILL = Helpers.RGBAToInt(198, 198, 198, 255);
    private static final int COLOR_NODE_FILL_FAILED = Helpers.RGBAToInt(240, 180, 180, 255);
    private static final int COLOR_NODE_HIGHLIGHT = Helpers.RGBAToInt(255, 255, 255, 128);
    private static final int COLOR_NODE_SHADOW = Helpers.RGBAToInt(0, 0, 0, 64);
    private static final int COLOR_SLOT_FILL = Helpers.RGBAToInt(139, 139, 139, 255);
    private static final int COLOR_SLOT_DARK = Helpers.RGBAToInt(55, 55, 55, 255);
    private static final int COLOR_SLOT_LIGHT = Helpers.RGBAToInt(255, 255, 255, 255);
    private static final int COLOR_STATUS_DONE = Helpers.RGBAToInt(76, 194, 76, 255);
    /**
     * Semi-transparent tile gray that drawNode paints over finished jobs to fade them, and that
     * the DONE legend swatch reuses over the done color.
     */
    private static final int COLOR_DONE_FADE = Helpers.RGBAToInt(198, 198, 198, 88);
    private static final int COLOR_STATUS_CRAFTING = Helpers.RGBAToInt(43, 174, 231, 255);
    private static final int COLOR_STATUS_CRAFTING_LIGHT = Helpers.RGBAToInt(180, 230, 255, 255);
    private static final int COLOR_STATUS_WAITING = Helpers.RGBAToInt(232, 208, 32, 255);
    private static final int COLOR_STATUS_BLOCKED = Helpers.RGBAToInt(240, 138, 16, 255);
    private static final int COLOR_PROGRESS_TRACK = Helpers.RGBAToInt(110, 110, 110, 255);
    private static final int COLOR_STATUS_FAILED = Helpers.RGBAToInt(224, 48, 48, 255);
    private static final int COLOR_HOVER = Helpers.RGBAToInt(255, 255, 255, 255);
    private static final int COLOR_BADGE = Helpers.RGBAToInt(30, 30, 30, 255);
    private static final int COLOR_STACK_NEAR = Helpers.RGBAToInt(168, 168, 168, 255);
    private static final int COLOR_STACK_FAR = Helpers.RGBAToInt(139, 139, 139, 255);
    private static final int COLOR_PILL_TEXT = Helpers.RGBAToInt(43, 43, 43, 255);

    private static final int COLOR_TEXT = Helpers.RGBAToInt(255, 255, 255, 255);
    private static final int COLOR_TEXT_HINT = Helpers.RGBAToInt(189, 189, 189, 255);
    /**
     * Translucent backdrop behind legend rows and the hint, so their half-size text stays readable
     * over the grid.
     */
    private static final int COLOR_TEXT_BACKGROUND = Helpers.RGBAToInt(43, 43, 43, 176);

    /**
     * Legend entries shown when the widget is not live, picked in drawGuiContainerBackgroundLayer
     * by the live flag.
     */
    private static final GuiCraftingPlanGraph.LegendEntry[] LEGEND_PREVIEW = new GuiCraftingPlanGraph.LegendEntry[] {
            new GuiCraftingPlanGraph.LegendEntry("to_craft", GuiCraftingPlanGraph.LegendSwatch.TILE, 0),
            new GuiCraftingPlanGraph.LegendEntry("stored", GuiCraftingPlanGraph.LegendSwatch.SLOT, 0),
            new GuiCraftingPlanGraph.LegendEntry("missing", GuiCraftingPlanGraph.LegendSwatch.COLOR, COLOR_STATUS_FAILED)
    };

    /**
     * Legend entries for live job views, with one COLOR swatch per status color that
     * getStatusColor can return.
     */
    private static final GuiCraftingPlanGraph.LegendEntry[] LEGEND_LIVE = new GuiCraftingPlanGraph.LegendEntry[] {
            new GuiCraftingPlanGraph.LegendEntry("stored", GuiCraftingPlanGraph.LegendSwatch.SLOT, 0),
            new GuiCraftingPlanGraph.LegendEntry("waiting", GuiCraftingPlanGraph.LegendSwatch.COLOR, COLOR_STATUS_WAITING),
            new GuiCraftingPlanGraph.LegendEntry("blocked", GuiCraftingPlanGraph.LegendSwatch.COLOR, COLOR_STATUS_BLOCKED),
            new GuiCraftingPlanGraph.LegendEntry("crafting", GuiCraftingPlanGraph.LegendSwatch.COLOR, COLOR_STATUS_CRAFTING),
            new GuiCraftingPlanGraph.LegendEntry("done", GuiCraftingPlanGraph.LegendSwatch.DONE, COLOR_STATUS_DONE),
            new GuiCraftingPlanGraph.LegendEntry("missing", GuiCraftingPlanGraph.LegendSwatch.COLOR, COLOR_STATUS_FAILED)
    };

    /**
     * Passed into the ingredient drawing calls, and used to turn absolute mouse positions into
     * screen-relative tooltip positions.
     */
    private final AbstractContainerScreen parentGui;
    private final ITerminalCraftingPlan<?> craftingPlan;
    /**
     * guiLeft and guiTop are the screen's origin; they are added to the widget's x and y to get
     * the absolute pixel positions used for drawing and hit tests.
     */
    private final int guiLeft;
    private final int guiTop;
    /**
     * viewWidth and viewHeight include a one-pixel border on each side; the inner size used by the
     * camera is two smaller.
     */
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Chooses the legend entries and the starting zoom given to the camera on first construction.
     */
    private final boolean live;
    /**
     * Flat list of plan elements whose first entry is the tree root; layout, pruning and fading
     * all start from index 0, and completed job copies are appended to the end.
     */
    private final List<GuiCraftingPlan.Element> elements;
    /**
     * Taken once from the plan status at construction and returned by isValid.
     */
    private final boolean valid;

    private final GuiCraftingPlanHeader header;
    private final CraftingPlanGraphCamera camera;
    /**
     * Map from job id to its last non-empty outputs. It is copied into each replacement widget, so
     * outputs survive refreshes in which the plan reports a job without them.
     */
    private final Int2ObjectMap<List<List<IPrototypedIngredient<?, ?>>>> knownOutputs;

    /**
     * Rebuilt by refreshLayout whenever enabled flags change; all placements, segments and bounds
     * used for drawing, hit tests and clamping come from it.
     */
    private CraftingPlanGraphLayout<GuiCraftingPlan.Element> layout;
    /**
     * pressing, dragDistance and pressedElement together tell a click from a drag between
     * mouseClicked and mouseReleased, and are handed to a replacement widget so a drag in progress
     * survives a refresh.
     */
    private boolean pressing;
    private double dragDistance;
    @Nullable
    private GuiCraftingPlan.Element pressedElement;

    /**
     * previous is the widget being replaced when the plan is refreshed, or null for a first view;
     * passing it keeps the user's view and collapse choices.
     */
    public GuiCraftingPlanGraph(AbstractContainerScreen parentGui, ITerminalCraftingPlan<?> craftingPlan,
                                int guiLeft, int guiTop, int x, int y, int viewWidth, int viewHeight,
                                boolean live, @Nullable GuiCraftingPlanGraph previous) {
        // The widget is given zero width and height; hit testing goes through isInViewport with
        // viewWidth and viewHeight.
        super(x, y, 0, 0, Component.literal(""));
        this.parentGui = parentGui;
        this.craftingPlan = craftingPlan;
        this.guiLeft = guiLeft;
        this.guiTop = guiTop;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.live = live;
        // The element objects are new on every construction, so anything kept from the previous
        // widget below is matched by element id, not by object identity.
        this.elements = GuiCraftingPlan.getElements(craftingPlan);
        this.knownOutputs = new Int2ObjectOpenHashMap<>();

        if (previous != null) {
            // The previous map is merged in before restoreOutputs, so that jobs arriving without
            // outputs can be filled from earlier refreshes.
            this.knownOutputs.putAll(previous.knownOutputs);
        }
        // This must run before pruneEmptyLeaves; otherwise a childless job whose outputs were
        // reported empty would be pruned before its remembered outputs are restored.
        restoreOutputs(this.elements, this.knownOutputs);
        if (previous != null) {
            // Toggle flags are restored before completed jobs are inserted; the inserted copies
            // take their flag from the previous element themselves and are not touched by
            // restoreToggleState.
            restoreToggleState(previous.elements, this.elements);
            restoreCompletedJobs(previous.elements, this.elements);
        }
        // Assumes a non-empty element list. Pruned children are only detached from the tree and
        // stay in the flat elements list.
        pruneEmptyLeaves(this.elements.get(0));

        this.valid = craftingPlan.getStatus().isValid();
        this.header = GuiCraftingPlanHeader.forPlan(craftingPlan);
        this.camera = new CraftingPlanGraphCamera();

        if (previous == null) {
            // Only a first view collapses deep levels and resets the camera; later widgets keep
            // the restored flags and the previous camera.
            collapseToFit();
            // The last argument passed to reset is 1.0 for live views and 1.5 for previews.
            this.camera.reset(this.layout.getBounds(), getInnerWidth(), getInnerHeight(),
                    live ? 1.0F : 1.5F);
        } else {
            // Rebuilt without collapsing, so the restored collapse flags stay as the user left
            // them.
            refreshLayout();
            this.camera.copyFrom(previous.camera);
            // Keep the graph centered when the viewport size changes.
            this.camera.pan((getInnerWidth() - previous.getInnerWidth()) / 2.0,
                    (getInnerHeight() - previous.getInnerHeight()) / 2.0);
            // Clamped after the pan, because the new layout bounds or the new viewport size can
            // leave the copied camera outside its allowed range.
            this.camera.clamp(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
            this.pressing = previous.pressing;
            this.dragDistance = previous.dragDistance;
            // The pressed element is matched by id to its new object. If that id is gone,
            // pressedElement stays null, and the pending release can no longer toggle anything.
            if (previous.pressedElement != null) {
                for (GuiCraftingPlan.Element element : this.elements) {
                    if (element.getId() == previous.pressedElement.getId()) {
                        this.pressedElement = element;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Remember the outputs of crafting jobs per ID, and restore them on crafting jobs
     * that have no outputs anymore.
     * @param elements The elements from the crafting plan.
     * @param knownOutputs The mutable map to store known outputs in.
     */
    protected static void restoreOutputs(List<GuiCraftingPlan.Element> elements,
                                         Int2ObjectMap<List<List<IPrototypedIngredient<?, ?>>>> knownOutputs) {
        // Non-job elements are skipped. A job with any non-empty ingredient refreshes its map
        // entry, and a job with none gets the stored lists back; for example, job 7 seen earlier
        // with four ingots, now reported empty, shows four ingots again.
        for (GuiCraftingPlan.Element element : elements) {
            if (!element.isCraftingJob()) {
                continue;
            } else if (hasOutputs(element)) {
                knownOutputs.put(element.getId(), element.getOutputs());
            } else if (knownOutputs.containsKey(element.getId())) {
                element.setOutputs(knownOutputs.get(element.getId()));
            }
        }
    }

    /**
     * True as soon as one alternative in any output slot is non-empty; an element with no output
     * lists, or only empty ones, returns false.
     */
    protected static boolean hasOutputs(GuiCraftingPlan.Element element) {
        return element.getOutputs().stream()
                .anyMatch(alternatives -> alternatives.stream().anyMatch(ingredient -> !isEmpty(ingredient)));
    }

    /**
     * @param previousElements The previously calculated def tree.
     * @param elements The current freshly calculated def tree.
     */
    protected static void restoreToggleState(List<GuiCraftingPlan.Element> previousElements,
                                             List<GuiCraftingPlan.Element> elements) {
        // Ids from the old tree map to their enabled flag; if an id appears twice, the last
        // element in the list wins.
        Int2BooleanOpenHashMap enabledElements = new Int2BooleanOpenHashMap();
        for (GuiCraftingPlan.Element element : previousElements) {
            enabledElements.put(element.getId(), element.isEnabled());
        }
        for (GuiCraftingPlan.Element element : elements) {
            // Ids not in the previous tree default to enabled, so nodes that are new to the plan
            // appear expanded.
            element.setEnabled(enabledElements.getOrDefault(element.getId(), true));
        }
    }

    /**
     * Keep jobs that already completed visible as "Done" entries.
     * @param previousElements The previously calculated def tree.
     * @param elements The current freshly calculated def tree.
     */
    public static void restoreCompletedJobs(List<GuiCraftingPlan.Element> previousElements,
                                     List<GuiCraftingPlan.Element> elements) {
        // Finished jobs are only carried over when both roots share an id; with a different root,
        // the new plan is treated as unrelated and nothing is added.
        if (previousElements.isEmpty() || elements.isEmpty() || previousElements.get(0).getId() != elements.get(0).getId()) {
            return;
        }
        // Id lookup for the current tree, so that each previous node can be checked for presence
        // in constant time.
        Int2ObjectMap<GuiCraftingPlan.Element> currentElements = new Int2ObjectOpenHashMap<>();
        for (GuiCraftingPlan.Element element : elements) {
            currentElements.put(element.getId(), element);
        }
        restoreCompletedJobs(previousElements.get(0), currentElements, elements);
    }

    /**
     * Walks the previous tree. A previous job child that still exists is searched deeper, and one
     * that has vanished from the current tree is taken to be done and re-inserted under the
     * current parent as a completed copy.
     */
    protected static void restoreCompletedJobs(GuiCraftingPlan.Element previousParent,
                                               Int2ObjectMap<GuiCraftingPlan.Element> currentElements,
                                               List<GuiCraftingPlan.Element> elements) {
        GuiCraftingPlan.Element parent = currentElements.get(previousParent.getId());
        // rank counts only the previous job children, so it gives a vanished job's position among
        // its job siblings, not among all children.
        int rank = 0;
        for (GuiCraftingPlan.Element previousChild : previousParent.getChildren()) {
            if (!previousChild.isCraftingJob()) {
                continue;
            } else if (currentElements.containsKey(previousChild.getId())) {
                // The job persisted, but could have completed deeper in the tree
                restoreCompletedJobs(previousChild, currentElements, elements);
            } else if (parent != null) {
                GuiCraftingPlan.Element completed = createCompletedJob(previousChild);
                insertCraftingJob(parent, completed, rank);
                // The copy and its descendants are also added to the flat list, so getProgress
                // counts them and the constructor's id matching can find them.
                addRecursively(completed, elements);
            }
            rank++;
        }
    }

    protected static GuiCraftingPlan.Element createCompletedJob(GuiCraftingPlan.Element previous) {
        // Example: a job with total 0 and 8 left to craft gets 8. The result is the only nonzero
        // quantity passed to the new element, which is given FINISHED status and marked as a
        // completed job.
        long total = Math.max(previous.getCraftQuantityTotal(), previous.getCraftQuantity());
        GuiCraftingPlan.Element completed = new GuiCraftingPlan.Element(previous.getId(), previous.getIndent(),
                previous.getOutputs(), 0L, 0L, total, 0L,
                TerminalCraftingJobStatus.FINISHED.getColor(), TerminalCraftingJobStatus.FINISHED)
                .markCraftingJob()
                .markCompleted();
        // Keeps the user's collapse choice for this node after it turns into a done entry.
        completed.setEnabled(previous.isEnabled());
        // Only job children are copied, so a done subtree shows its steps but no longer shows its
        // stored-ingredient leaves.
        for (GuiCraftingPlan.Element previousChild : previous.getChildren()) {
            if (previousChild.isCraftingJob()) {
                completed.addChild(createCompletedJob(previousChild));
            }
        }
        return completed;
    }

    /**
     * Insert a crafting job among a parent's crafting job children at the given rank, so that done steps
     * keep their plan order among each other while stored inputs keep their positions.
     */
    protected static void insertCraftingJob(GuiCraftingPlan.Element parent, GuiCraftingPlan.Element job, int rank) {
        // Scans the children and counts only job entries, then inserts before the rank-th one. For
        // example, with children [stored A, job Y] and rank 0, the job lands before Y and A stays
        // first.
        List<GuiCraftingPlan.Element> children = parent.getChildren();
        int jobs = 0;
        for (int i = 0; i < children.size(); i++) {
            if (!children.get(i).isCraftingJob()) {
                continue;
            } else if (jobs == rank) {
                children.add(i, job);
                return;
            }
            jobs++;
        }
        // When there are fewer job children than rank, the job goes to the end.
        children.add(job);
    }

    /**
     * Pre-order: the element is added before its descendants.
     */
    protected static void addRecursively(GuiCraftingPlan.Element e, List<GuiCraftingPlan.Element> elements) {
        elements.add(e);
        for (GuiCraftingPlan.Element child : e.getChildren()) {
            addRecursively(child, elements);
        }
    }

    /**
     * Hide the deepest levels of the tree until the graph fits inside the viewport at minimum readable zoom,
     * at least keeping the first level visible (the user can still expand from there).
     */
    protected void collapseToFit() {
        // A layout is needed before the first fits check, which tests the fully expanded plan.
        refreshLayout();
        int maxDepth = 0;
        for (GuiCraftingPlan.Element element : this.elements) {
            maxDepth = Math.max(maxDepth , element.getIndent());
        }
        // Each step enables only elements with indent up to depth and then re-lays out the tree;
        // the next iteration checks whether that result fits. For example, with max depth 4,
        // depths 3, 2 and 1 are tried in turn until one fits. The depth-1 layout is kept even if
        // it still does not fit, and with a max depth of 1 or less nothing is collapsed.
        for (int depth = maxDepth - 1; depth >= 1; depth--) {
            if (CraftingPlanGraphCamera.fits(this.layout.getBounds(), getInnerWidth(), getInnerHeight(),
                    MIN_READABLE_ZOOM)) {
                break;
            }
            for (GuiCraftingPlan.Element element : this.elements) {
                // This overwrites every element's flag, including ones at shallow depth that may
                // have been disabled before.
                element.setEnabled(element.getIndent() <= depth);
            }
            refreshLayout();
        }
    }

    /**
     * Remove children without children of their own whose outputs are all empty.
     * @param element The tree to prune, starting on the root.
     */
    protected static void pruneEmptyLeaves(GuiCraftingPlan.Element element) {
        // Post-order: each child is pruned first, so a job whose only children had empty outputs
        // becomes a leaf and can be removed in the same pass if its own outputs are empty too.
        element.getChildren().removeIf(child -> {
            pruneEmptyLeaves(child);
            // allMatch is true on an empty list, so a childless child with no output lists at all
            // is removed as well.
            return child.getChildren().isEmpty() && child.getOutputs().stream()
                    .allMatch(alternatives -> alternatives.stream().allMatch(i -> isEmpty(i)));
        });
    }

    /**
     * Emptiness is decided by the ingredient component's matcher on the prototype, not by the
     * quantity alone.
     */
    public static boolean isEmpty(IPrototypedIngredient<?, ?> ingredient) {
        return ingredient.getComponent().getMatcher().isEmpty(ingredient.getPrototype());
    }

    /**
     * @return The overall progress of this crafting plan, from 0 to 100.
     *         If there is no crafting to track, -1 will be returned.
     */
    public int getProgress() {
        return getProgress(this.elements);
    }

    /**
     * Adds up the total and remaining craft quantities of job elements, counting each id once, and
     * returns the done share as a whole percent.
     */
    public static int getProgress(List<GuiCraftingPlan.Element> elements) {
        long total = 0;
        long remaining = 0;
        IntSet counted = new IntOpenHashSet();
        for (GuiCraftingPlan.Element element : elements) {
            // The id set makes sure an element id seen twice in the list adds to the sums only
            // once.
            if (element.isCraftingJob() && counted.add(element.getId())) {
                total += element.getCraftQuantityTotal();
                remaining += element.getCraftQuantity();
            }
        }
        // Returns -1 when no job has a positive total, which also covers an empty list.
        if (total <= 0) {
            return -1;
        }
        // Remaining is capped at total, so the result stays between 0 and 100. Example: totals 10
        // and 6 with 4 and 6 remaining give (16 - 10) * 100 / 16 = 37 after integer division.
        return (int) ((total - Math.min(remaining, total)) * 100 / total);
    }

    public ITerminalCraftingPlan<?> getCraftingPlan() {
        return this.craftingPlan;
    }

    protected void refreshLayout() {
        // Built from the root only, so detached subtrees never appear; the layout decides how
        // hidden children are shown.
        this.layout = CraftingPlanGraphLayout.create(this.elements.get(0));
    }

    protected int getInnerLeft() {
        // The +1 skips the one-pixel panel border; getInnerWidth and getInnerHeight take two off
        // for the border on both sides.
        return this.guiLeft + getX() + 1;
    }

    protected int getInnerTop() {
        return this.guiTop + getY() + 1;
    }

    protected int getInnerWidth() {
        return this.viewWidth - 2;
    }

    protected int getInnerHeight() {
        return this.viewHeight - 2;
    }

    /**
     * @return The x-position of the overlay buttons column.
     */
    public int getOverlayButtonX() {
        // Right-aligned: the column's right edge sits OVERLAY_MARGIN pixels inside the inner right
        // edge.
        return getInnerLeft() + getInnerWidth() - OVERLAY_MARGIN - OVERLAY_BUTTON_SIZE;
    }

    /**
     * @param index The overlay button index, from top to bottom.
     * @return The y-position of an overlay button.
     */
    public int getOverlayButtonY(int index) {
        // Each step is the button size plus one pixel of spacing; for example, index 2 is at
        // innerTop + 3 + 32.
        return getInnerTop() + OVERLAY_MARGIN + index * (OVERLAY_BUTTON_SIZE + 1);
    }

    protected boolean isInViewport(double mouseX, double mouseY) {
        double viewX = mouseX - getInnerLeft();
        double viewY = mouseY - getInnerTop();
        // The excluded band runs from the top of button 0 down to where button
        // OVERLAY_BUTTON_COUNT would start, so it also covers the gap after the last button.
        return viewX >= 0 && viewY >= 0 && viewX < getInnerWidth() && viewY < getInnerHeight()
                && !(mouseX >= getOverlayButtonX() && mouseX < getOverlayButtonX() + OVERLAY_BUTTON_SIZE
                    && mouseY >= getOverlayButtonY(0) && mouseY < getOverlayButtonY(OVERLAY_BUTTON_COUNT));
    }

    @Nullable
    protected CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> getPlacementAt(double mouseX, double mouseY) {
        if (!isInViewport(mouseX, mouseY)) {
            return null;
        }
        // Returns the first placement in layout order whose square contains the point. The squares
        // go through toViewX and toViewY with half-open bounds, so hits match the pixels that are
        // drawn.
        for (CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> placement : this.layout.getPlacements()) {
            if (mouseX >= toViewX(placement.getX()) && mouseX < toViewX(placement.getX() + placement.getSize())
                    && mouseY >= toViewY(placement.getY()) && mouseY < toViewY(placement.getY() + placement.getSize())) {
                return placement;
            }
        }
        return null;
    }

    /**
     * The origin is rounded once and the scaled graph position is floored. Example: origin 10.4,
     * zoom 1.5 and graphX 5 give innerLeft + 10 + 7.
     */
    protected int toViewX(double graphX) {
        return getInnerLeft() + (int) Math.round(this.camera.getOriginX())
                + (int) Math.floor(graphX * this.camera.getZoom());
    }

    protected int toViewY(double graphY) {
        return getInnerTop() + (int) Math.round(this.camera.getOriginY())
                + (int) Math.floor(graphY * this.camera.getZoom());
    }

    protected int getTick() {
        // World game time goes up in ticks, so dividing by 30 changes the value every 30 ticks,
        // the 1.5 seconds at the normal 20 ticks per second. A loaded level is needed.
        return (int) (Minecraft.getInstance().level.getGameTime() / 30);
    }

    /**
     * Get the output to show for a node, cycling between alternatives every 1.5 seconds.
     * @param element The node to get an output from.
     * @return The output to show, or null if this node has no outputs.
     */
    @Nullable
    protected IPrototypedIngredient<?, ?> getShownOutput(GuiCraftingPlan.Element element) {
        if (element.getOutputs().isEmpty()) {
            return null;
        }
        // Only the first output slot is shown on the tile; the tooltip lists the other slots.
        List<IPrototypedIngredient<?, ?>> alternatives = element.getOutputs().get(0);
        if (alternatives.isEmpty()) {
            return null;
        }
        // Cycles through alternatives by tick; for example, three alternatives at tick 7 show
        // index 1.
        return alternatives.get(getTick() % alternatives.size());
    }

    protected static long getQuantity(IPrototypedIngredient<?, ?> ingredient) {
        return ingredient.getComponent().getMatcher().getQuantity(ingredient.getPrototype());
    }

    protected static boolean isFailed(TerminalCraftingJobStatus status) {
        // INVALID and ERROR are the only failed statuses; coloring, badges and edge severity all
        // go through this check.
        return status == TerminalCraftingJobStatus.INVALID || status == TerminalCraftingJobStatus.ERROR;
    }

    /**
     * @param element The node to get a status from.
     * @return The effective status to display.
     */
    protected static TerminalCraftingJobStatus getDisplayStatus(GuiCraftingPlan.Element element) {
        // Completed copies are left out here, and so are jobs with nothing left to craft.
        if (element.getStatus() == TerminalCraftingJobStatus.FINISHED && element.isCraftingJob()
                && !element.isCompleted() && element.getCraftQuantity() > 0) {
            // A job reported as finished that still has quantities left to craft is shown as crafting.
            return TerminalCraftingJobStatus.CRAFTING;
        }
        return element.getStatus();
    }

    /**
     * @param element The node to check.
     * @return If this node has a fading "Done" state.
     */
    protected boolean isFaded(GuiCraftingPlan.Element element) {
        // Finished jobs are faded only while the root is not finished yet; once the whole plan is
        // done, no tile is faded.
        return element.isCraftingJob()
                && getDisplayStatus(element) == TerminalCraftingJobStatus.FINISHED
                && getDisplayStatus(this.elements.get(0)) != TerminalCraftingJobStatus.FINISHED;
    }

    /**
     * @param element The node to check.
     * @return If this node failed and is missing ingredients or has no children.
     */
    protected static boolean isProblem(GuiCraftingPlan.Element element) {
        // A failed job is shown as a problem only if it reports a missing quantity or has nothing
        // below it in the tree.
        return isFailed(element.getStatus()) && (element.getMissingQuantity() > 0
                || element.getChildren().isEmpty());
    }

    /**
     * @param status The status to color.
     * @return The status color, or 0 if this is not a status worth coloring.
     */
    protected static int getStatusColor(TerminalCraftingJobStatus status) {
        // Failure is checked before the switch, so INVALID and ERROR always get the failed color.
        if (isFailed(status)) {
            return COLOR_STATUS_FAILED;
        }
        switch (status) {
            case FINISHED: return COLOR_STATUS_DONE;
            case CRAFTING: return COLOR_STATUS_CRAFTING;
            case QUEUEING:
            case PENDING_DEPENDENCIES: return COLOR_STATUS_WAITING;
            case PENDING_INPUTS:
            case INVALID_INPUTS:
            case PENDING_OUTPUT_STORAGE: return COLOR_STATUS_BLOCKED;
            // Statuses such as UNSTARTED get 0, which drawNode reads as no accent ring.
            default: return 0;
        }
    }

    /**
     * Draw marching dashes along a line segment.
     * @param guiGraphics The gui graphics instance.
     * @param from The viewport coordinate where the flow starts.
     * @param to The viewport coordinate where the flow ends (exclusive).
     * @param across The viewport coordinate across the flow.
     * @param thickness The line thickness.
     * @param towardsStart If the flow runs towards the lowest coordinate.
     * @param vertical If this is a vertical segment.
     */
    protected void drawFlow(GuiGraphics guiGraphics, int from, int to, int across, int thickness,
                            boolean towardsStart, boolean vertical) {
        // step goes from 0 to 5 once every 80 ms. A growing offset moves the dash starts toward
        // lower coordinates, and period - step moves them toward higher ones.
        int step = (int) ((System.currentTimeMillis() / FLOW_STEP_DURATION) % FLOW_PERIOD);
        int offset = towardsStart ? step : FLOW_PERIOD - step;
        for (int[] dash : getFlowDashes(from, to, offset, FLOW_PERIOD, FLOW_DASH)) {
            if (vertical) {
                guiGraphics.fill(across, dash[0], across + thickness,
                        dash[1], COLOR_STATUS_CRAFTING_LIGHT);
            } else {
                guiGraphics.fill(dash[0], across, dash[1],
                        across + thickness, COLOR_STATUS_CRAFTING_LIGHT);
            }
        }
    }

    /**
     * Get marching dash segments along a range.
     * @param from The range start.
     * @param to The range end (exclusive).
     * @param offset The pattern offset.
     * @param period The pattern period.
     * @param length The length of each dash within the period.
     * @return The dash segments as [start, end] pairs, clipped to the range.
     */
    public static List<int[]> getFlowDashes(int from, int to, int offset, int period, int length) {
        List<int[]> dashes = Lists.newArrayList();
        // The first start is the last pattern position at or before from, where (start + offset)
        // is a multiple of period, so a dash that begins before the range is clipped. Example:
        // from 10, to 20, offset 1, period 6 and length 2 start at 5 (empty after clipping), then
        // give [11,13] and [17,19].
        for (int start = from - Math.floorMod(from + offset, period); start < to; start += period) {
            int dashFrom = Math.max(from, start);
            int dashTo = Math.min(to, start + length);
            if (dashFrom < dashTo) {
                dashes.add(new int[] {dashFrom, dashTo});
            }
        }
        return dashes;
    }

    /**
     * Draw a comet traveling around a rectangular border, for crafting jobs.
     * The comet fades from white at its head to the crafting color at its tail.
     * @param guiGraphics The gui graphics instance.
     * @param x0 The left inner edge of the border to travel.
     * @param y0 The top inner edge.
     * @param x1 The right inner edge (exclusive).
     * @param y1 The bottom inner edge (exclusive).
     * @param thickness The border thickness.
     */
    protected void drawBorderComet(GuiGraphics guiGraphics, int x0, int y0, int x1, int y1, int thickness) {
        // w and h are how many positions the top-left corner of a thickness-sized square can take
        // along the top and the right side; the full loop is 2 * (w + h). Example: x0 1, x1 25 and
        // thickness 2 give w = 22.
        int w = x1 - x0 - thickness;
        int h = y1 - y0 - thickness;
        int length = 2 * (w + h);
        if (length <= 0) {
            // Nothing to travel as the border is too small for the thickness anyway
            return;
        }
        // head is the comet's position along the loop, going around once every BORDER_LAP_DURATION
        // milliseconds.
        int head = (int) ((System.currentTimeMillis() % BORDER_LAP_DURATION)
                * length / BORDER_LAP_DURATION);
        // The tail covers a third of the loop, but at least 4 squares; with w = h = 22 the loop is
        // 88 and the tail 29.
        int tail = Math.max(4, length / 3);
        // Drawn from the tail end toward the head, so the head's square is painted last and lies
        // on top of the overlapping tail squares.
        for (int d = tail - 1; d >= 0; d--) {
            // floorMod wraps positions behind the head back around past the loop's start instead
            // of going negative.
            int s = Math.floorMod(head - d, length);
            int x;
            int y;
            if (s < w) { // 1st side (top), moving right
                x = x0 + s;
                y = y0;
            } else if (s < w + h) { // 2nd side (right), moving down
                x = x1 - thickness;
                y = y0 + s - w;
            } else if (s < 2 * w + h) { // 3rd side (bottom), moving left
                x = x1 - thickness - (s - w - h);
                y = y1 - thickness;
            } else { // 4th side (left), moving up
                x = x0;
                y = y1 - thickness - (s - 2 * w - h);
            }
            // The head (d = 0) gets t = 0 and is pure white, while the last tail square gets a
            // color close to the crafting blue.
            float t = (float) d / tail;
            int color = lerpColor(COLOR_STATUS_CRAFTING, Helpers.RGBAToInt(255, 255, 255, 255), 1F - t);
            guiGraphics.fill(x, y, x + thickness, y + thickness, color);
        }
    }

    /**
     * Blends all four bytes of the packed ints separately, rounding each; t = 0 gives from and t =
     * 1 gives to.
     */
    protected static int lerpColor(int from, int to, float t) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= ((int) Math.round(a + (b - a) * t)) << shift;
        }
        return result;
    }

    /**
     * Returns 2 right away if any target is failed, or 1 if any target is crafting, else 0.
     * Drawing uses it both to color edges and to order them.
     */
    protected static int getEdgeSeverity(CraftingPlanGraphLayout.Segment<GuiCraftingPlan.Element> segment) {
        int severity = 0;
        for (GuiCraftingPlan.Element target : segment.getTargets()) {
            if (isFailed(getDisplayStatus(target))) {
                return 2;
            } else if (getDisplayStatus(target) == TerminalCraftingJobStatus.CRAFTING) {
                severity = 1;
            }
        }
        return severity;
    }

    /**
     * A single hidden child counts as collapsed, so clicking a partly collapsed node expands all
     * of its children.
     */
    protected static boolean isCollapsed(GuiCraftingPlan.Element element) {
        for (GuiCraftingPlan.Element child : element.getChildren()) {
            if (!child.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param element The node to get a label for.
     * @param output The currently shown output.
     * @return The quantity label to show on the item, or an empty string at low zoom levels.
     */
    protected String getLabel(GuiCraftingPlan.Element element, IPrototypedIngredient<?, ?> output) {
        // An empty label lets drawNode skip the separate label pass and leaves the ingredient
        // drawn without text.
        if (this.camera.getZoom() < MIN_READABLE_ZOOM) {
            return "";
        }
        long total = element.getCraftQuantityTotal();
        long remaining = element.getCraftQuantity();
        // Example: total 64 with 16 remaining shows the scaled form of 48/64; jobs with nothing
        // crafted yet show the output's quantity.
        if (total > remaining) {
            // Jobs with crafted quantities show their progress instead of an absolute quantity
            return GuiHelpers.quantityToScaledString(total - remaining)
                    + "/" + GuiHelpers.quantityToScaledString(total);
        }
        return GuiHelpers.quantityToScaledString(getQuantity(output));
    }

    @Override
    public void renderWidget(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // We draw in drawGuiContainerBackgroundLayer
    }

    @Override
    public void drawGuiContainerBackgroundLayer(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        int left = this.guiLeft + getX();
        int top = this.guiTop + getY();
        int innerLeft = getInnerLeft();
        int innerTop = getInnerTop();
        int innerRight = innerLeft + getInnerWidth();
        int innerBottom = innerTop + getInnerHeight();

        // Outer panel
        this.header.drawBackground(guiGraphics, left, top, this.viewWidth);
        // A light full rectangle and then a dark one a pixel short on the right and bottom leave a
        // light bevel line along those two edges.
        guiGraphics.fill(left, top, left + this.viewWidth, top + this.viewHeight, COLOR_BEVEL_LIGHT);
        guiGraphics.fill(left, top, left + this.viewWidth - 1, top + this.viewHeight - 1, COLOR_BEVEL_DARK);

        // Viewport
        guiGraphics.fill(innerLeft, innerTop, innerRight, innerBottom, COLOR_BACKGROUND);
        // Clips the grid, edges and nodes to the inner area; the legend and hint are drawn after
        // the scissor is disabled.
        guiGraphics.enableScissor(innerLeft, innerTop, innerRight, innerBottom);

        // Grid
        int gridSize = Math.round(GRID_SIZE * this.camera.getZoom());
        // The grid offset is the camera origin modulo the cell size, so lines move with panning;
        // for example, origin -37 with 16-pixel cells gives 11.
        int gridOffsetX = Math.floorMod((int) Math.round(this.camera.getOriginX()), gridSize);
        int gridOffsetY = Math.floorMod((int) Math.round(this.camera.getOriginY()), gridSize);
        for (int x = innerLeft + gridOffsetX; x < innerRight; x += gridSize) {
            guiGraphics.fill(x, innerTop, x + 1, innerBottom, COLOR_GRID);
        }
        for (int y = innerTop + gridOffsetY; y < innerBottom; y += gridSize) {
            guiGraphics.fill(innerLeft, y, innerRight, y + 1, COLOR_GRID);
        }

        // Edges (neutral color below crafting branches below failed branches)
        int thickness = Math.max(1, Math.round(this.camera.getZoom()));
        // Three passes draw failed edges over crafting edges, which in turn cover neutral edges
        // where they overlap.
        for (int severity = 0; severity <= 2; severity++) {
            for (CraftingPlanGraphLayout.Segment<GuiCraftingPlan.Element> segment : this.layout.getSegments()) {
                if (getEdgeSeverity(segment) != severity) {
                    continue;
                }
                int color = severity == 2 ? COLOR_STATUS_FAILED : severity == 1 ? COLOR_STATUS_CRAFTING : COLOR_EDGE;
                if (segment.getY1() == segment.getY2()) { // Horizontal
                    int y = toViewY(segment.getY1());
                    // The +1 makes the horizontal segment include its right end, and vertical
                    // segments add the thickness at the bottom so they join horizontal ones.
                    guiGraphics.fill(toViewX(segment.getX1()), y,
                            toViewX(segment.getX2() + 1), y + thickness, color);
                } else { // Vertical
                    int x = toViewX(segment.getX1());
                    guiGraphics.fill(x, toViewY(segment.getY1()),
                            x + thickness, toViewY(segment.getY2()) + thickness, color);
                }
            }
        }

        // Flow over actively crafting branches, towards their destination
        for (CraftingPlanGraphLayout.Segment<GuiCraftingPlan.Element> segment : this.layout.getSegments()) {
            if (getEdgeSeverity(segment) != 1) {
                continue;
            }
            // Horizontal flow always runs toward lower x.
            if (segment.getY1() == segment.getY2()) { // Horizontal, always towards the start
                drawFlow(guiGraphics, toViewX(segment.getX1()), toViewX(segment.getX2() + 1),
                        toViewY(segment.getY1()), thickness, true, false);
            } else { // Vertical, either towards the parent (top) or towards the children (bottom)
                CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> child = this.layout
                        .getPlacement(segment.getTargets().get(0));
                // Flow runs upward when the first target's center is at or below the segment's
                // lower end, and downward otherwise, including when that target has no placement.
                boolean up = child != null && child.getY() + child.getSize() / 2 >= segment.getY2();
                drawFlow(guiGraphics, toViewY(segment.getY1()), toViewY(segment.getY2()) + thickness,
                        toViewX(segment.getX1()), thickness, up, true);
            }
        }

        // Nodes
        CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> hovered = getPlacementAt(mouseX, mouseY);
        for (CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> placement : this.layout.getPlacements()) {
            int x0 = toViewX(placement.getX());
            int y0 = toViewY(placement.getY());
            int x1 = toViewX(placement.getX() + placement.getSize());
            int y1 = toViewY(placement.getY() + placement.getSize());
            // A node is skipped only when it is fully outside; on the left, a node whose right
            // edge is up to 26 pixels outside the viewport is still drawn.
            if (x1 + 26 < innerLeft || x0 > innerRight || y1 < innerTop || y0 > innerBottom) {
                continue; // Outside the viewport, not drawable
            }
            drawNode(guiGraphics, placement,x0, y0, x1, y1, placement == hovered,
                    partialTicks, mouseX, mouseY);
        }
        // Buffered fills are flushed while the scissor is still on, so they are clipped like the
        // rest of the graph.
        guiGraphics.flush();
        guiGraphics.disableScissor();

        // Legend and hint
        int legendWidth = drawLegend(guiGraphics, innerLeft, innerBottom, this.live ? LEGEND_LIVE : LEGEND_PREVIEW);
        drawHint(guiGraphics, innerLeft, innerBottom, legendWidth);
    }

    protected void drawNode(GuiGraphics guiGraphics, CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> placement,
                            int x0, int y0, int x1, int y1, boolean hovered,
                            float partialTicks, int mouseX, int mouseY) {
        GuiCraftingPlan.Element element = placement.getNode();
        float zoom = this.camera.getZoom();
        // The placement's count of hidden descendants decides both the stacked tiles behind the
        // node and the count pill to its right.
        int hidden = placement.getHiddenDescendants();

        // Stacked tiles behind collapsed nodes
        if (hidden > 0) {
            // Example: 5 hidden at zoom 2 give a 4-pixel offset, with layers at 8 and 4 pixels.
            int offset = Math.max(STACK_OFFSET, Math.round(STACK_OFFSET * zoom));
            // Two layers are drawn when more than one descendant is hidden. The far layer is drawn
            // first, so the nearer layer and the tile cover it.
            for (int layer = hidden > 1 ? 2 : 1; layer >= 1; layer--) {
                int d = offset * layer;
                guiGraphics.fill(x0 + d, y0 + d, x1 + d, y1 + d, COLOR_NODE_OUTLINE);
                guiGraphics.fill(x0 + d + 1, y0 + d + 1, x1 + d - 1, y1 + d - 1,
                        layer == 1 ? COLOR_STACK_NEAR : COLOR_STACK_FAR);
            }
        }
        // inset is how far the inner fill starts from the tile edge: 1 for the black outline, plus
        // the accent ring width when there is one.
        int inset = 1;

        if (hovered) {
            // A one-pixel white ring just outside the tile marks the hovered node.
            guiGraphics.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, COLOR_HOVER);
        }

        if (element.isStoredIngredient()) {
            // Leaf tiles look like slots
            guiGraphics.fill(x0, y0, x1, y1, COLOR_SLOT_LIGHT);
            guiGraphics.fill(x0, y0, x1 - 1, y1 - 1, COLOR_SLOT_DARK);
            guiGraphics.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, COLOR_SLOT_FILL);
        } else {
            // Crafting job tiles draw a bevel, with a status-color border if the status has a color,
            // and a traveling comet while crafting.
            int accent = getStatusColor(getDisplayStatus(element));
            guiGraphics.fill(x0, y0, x1, y1, COLOR_NODE_OUTLINE);
            if (accent != 0) {
                // Example: at zoom 2 a colored status makes inset 4, a 3-pixel accent ring inside
                // the outline, and the comet runs in that ring with thickness inset - 1 = 3.
                inset += zoom >= 1.5F ? 3 : 2;
                guiGraphics.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, accent);
                if (getDisplayStatus(element) == TerminalCraftingJobStatus.CRAFTING) {
                    drawBorderComet(guiGraphics, x0 + 1, y0 + 1, x1 - 1, y1 - 1, inset - 1);
                }
            }
            // Inside the ring, the fill turns pink for problems, with a one-pixel highlight on the
            // top and left edges and a shadow on the bottom and right.
            guiGraphics.fill(x0 + inset, y0 + inset, x1 - inset, y1 - inset,
                    isProblem(element) ? COLOR_NODE_FILL_FAILED : COLOR_NODE_FILL);
            guiGraphics.fill(x0 + inset, y0 + inset, x1 - inset, y0 + inset + 1, COLOR_NODE_HIGHLIGHT);
            guiGraphics.fill(x0 + inset, y0 + inset + 1, x0 + inset + 1, y1 - inset, COLOR_NODE_HIGHLIGHT);
            guiGraphics.fill(x0 + inset + 1, y1 - inset - 1, x1 - inset, y1 - inset, COLOR_NODE_SHADOW);
            guiGraphics.fill(x1 - inset - 1, y0 + inset + 1, x1 - inset, y1 - inset - 1, COLOR_NODE_SHADOW);
        }

        // Progress
        long total = element.getCraftQuantityTotal();
        // done is total minus remaining; the bar appears only strictly between 0 and total, so
        // done jobs and jobs not yet started have none.
        long done = total - element.getCraftQuantity();
        if (element.isCraftingJob() && !element.isCompleted() && done > 0 && done < total) {
            // Only in-progress jobs have useful progress (completed jobs keep their final values)
            int barInset = inset + 1;
            int height = Math.max(2, Math.round(2 * zoom));
            int barLeft = x0 + barInset;
            int barRight = x1 - barInset;
            int barBottom = y1 - barInset;
            // Computed in long arithmetic because done is long. Example: a 26-pixel tile with
            // barInset 4 has an 18-pixel track, and 48 of 64 fills 13 pixels.
            int filled = (int) ((barRight - barLeft) * done / total);
            guiGraphics.fill(barLeft, barBottom - height, barRight, barBottom, COLOR_PROGRESS_TRACK);
            guiGraphics.fill(barLeft, barBottom - height, barLeft + filled, barBottom, COLOR_STATUS_CRAFTING);
        }

        // Ingredient with its quantity label
        IPrototypedIngredient<?, ?> output = getShownOutput(element);
        if (output != null) {
            IngredientComponent<?, ?> ingredientComponent = output.getComponent();
            long quantity = getQuantity(output);
            String label = getLabel(element, output);
            // Enlarged tiles draw their label separately, so that it is not scaled with the ingredient.
            final boolean enlarged = placement.getSize() != 26;
            final String instanceLabel = enlarged ? "" : label;
            guiGraphics.pose().pushPose();
            // The origin moves to the tile center and is scaled by zoom times size/26, so drawing
            // at -8,-8 centers the ingredient; a 52-unit tile at zoom 1 draws it twice as large.
            guiGraphics.pose().translate((x0 + x1) / 2F, (y0 + y1) / 2F, 0);
            float scale = zoom * placement.getSize() / 26.0F;
            guiGraphics.pose().scale(scale, scale, 1);
            ingredientComponent.getCapability(Capabilities.IngredientComponentTerminalStorageHandler.INGREDIENT)
                    .ifPresent(h -> h.drawInstance(guiGraphics,
                            output.getPrototype(), quantity, instanceLabel,
                            this.parentGui, ContainerScreenTerminalStorage.DrawLayer.BACKGROUND,
                            partialTicks, -8, -8, mouseX, mouseY, null));
            guiGraphics.pose().popPose();

            if (enlarged && !label.isEmpty()) {
                // Draw label in the bottom-right corner of enlarged tiles
                final int labelInset = (26 - GuiHelpers.SLOT_SIZE_INNER) / 2 + GuiHelpers.SLOT_SIZE_INNER;
                guiGraphics.pose().pushPose();
                // The label is anchored to the tile's bottom-right corner and scaled by the zoom
                // alone, then placed labelInset units up and left of it.
                guiGraphics.pose().translate(x1, y1, 0);
                guiGraphics.pose().scale(zoom, zoom, 1);
                new GuiGraphicsExtended(guiGraphics).drawSlotText(
                        Minecraft.getInstance().font, label,-labelInset, -labelInset);
                guiGraphics.pose().popPose();
            }
        }

        if (isFaded(element)) {
            guiGraphics.pose().pushPose();
            // Drawn above the ingredient, to fade it out.
            guiGraphics.pose().translate(0, 0, 250);
            guiGraphics.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, COLOR_DONE_FADE);
            guiGraphics.pose().popPose();
        }

        // Overlays, drawn above the ingredient
        boolean failed = isProblem(element);
        if (failed || hidden > 0) {
            Font font = Minecraft.getInstance().font;
            guiGraphics.pose().pushPose();
            // Overlays use z 300, above the fade, and are drawn in unscaled tile units multiplied
            // by the zoom, so the badge and pill grow with the zoom.
            guiGraphics.pose().translate(x0, y0, 300);
            guiGraphics.pose().scale(zoom, zoom, 1);
            if (failed) {
                // Failure badge in the top-left corner, in slot coordinates
                guiGraphics.fill(1, 1, 7, 11, COLOR_BADGE);
                guiGraphics.drawString(font, "!", 3, 2, Helpers.RGBAToInt(255, 85, 85, 255), false);
            }
            if (hidden > 0) {
                // Collapsed count pill on the right, in slot coordinates
                String count = "+" + hidden;
                int size = placement.getSize();
                int center = size / 2;
                int pillX = size + PILL_STUB;
                int pillWidth = font.width(count) + PILL_STUB;
                int pillTop = center - PILL_HEIGHT / 2;
                guiGraphics.fill(size, center, pillX, center + 1, COLOR_EDGE);
                guiGraphics.fill(pillX + 1, pillTop, pillX + pillWidth - 1,
                        pillTop + PILL_HEIGHT, COLOR_EDGE);
                guiGraphics.fill(pillX, pillTop + 1, pillX + pillWidth,
                        pillTop + PILL_HEIGHT - 1, COLOR_EDGE);
                guiGraphics.drawString(font, count, pillX + 3, pillTop + 1,
                        COLOR_PILL_TEXT, false);
            }
            guiGraphics.pose().popPose();
        }
    }

    protected void drawHint(GuiGraphics guiGraphics, int innerLeft, int innerBottom, int legendWidth) {
        // The hint is drawn in the bottom right corner, opposite to the legend.
        Font font = Minecraft.getInstance().font;
        String hint = L10NHelpers.localize("gui.integratedterminals.craftingplan.graph.hint");
        // The text is drawn at half scale, so half the font width plus 4 pixels of padding is the
        // box width.
        int width = font.width(hint) / 2 + 4;
        int right = innerLeft + getInnerWidth();
        // Skipped when the legend wrapped, or when the hint would come within 4 pixels of a
        // single-row legend.
        if (legendWidth < 0 || innerLeft + legendWidth + 4 + width > right) {
            // Don't draw hint if it would overlap with the legend drawing
            return;
        }
        guiGraphics.fill(right - width, innerBottom - LEGEND_ROW_HEIGHT, right, innerBottom, COLOR_TEXT_BACKGROUND);
        RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), font,
                hint, right - width + 2, innerBottom - 5, 0.5F,
                COLOR_TEXT_HINT, true, Font.DisplayMode.NORMAL);
    }

    /**
     * Draw the legend in the bottom left corner.
     * @param guiGraphics The gui graphics instance
     * @param innerLeft Coordinate of the most left position.
     * @param innerBottom Coordinate of the most bottom position.
     * @param entries The legend entries.
     * @return The pixel width of the legend if it fits on a single row, -1 otherwise.
     */
    protected int drawLegend(GuiGraphics guiGraphics, int innerLeft, int innerBottom, GuiCraftingPlanGraph.LegendEntry[] entries) {
        Font font = Minecraft.getInstance().font;
        // Rows may use the inner width minus 4 pixels.
        int maxWidth = getInnerWidth() - 4;

        // Wrap entries into rows so that no entry is cut off
        List<List<GuiCraftingPlanGraph.LegendEntry>> rows = Lists.newArrayList();
        List<Integer> rowWidths = Lists.newArrayList();
        List<GuiCraftingPlanGraph.LegendEntry> row = Lists.newArrayList();
        int rowWidth = OVERLAY_MARGIN - 1;
        for (GuiCraftingPlanGraph.LegendEntry entry : entries) {
            int width = entry.getWidth(font);
            // A row is closed only if it already holds an entry, so an entry wider than maxWidth
            // still gets a row to itself instead of looping.
            if (!row.isEmpty() && rowWidth + width > maxWidth) {
                rows.add(row);
                rowWidths.add(rowWidth);
                row = Lists.newArrayList();
                rowWidth = OVERLAY_MARGIN - 1;
            }
            row.add(entry);
            rowWidth += width;
        }
        rows.add(row);
        rowWidths.add(rowWidth);

        for (int r = 0; r < rows.size(); r++) {
            // Rows stack upward from the inner bottom edge, with the last row at the bottom; with
            // two rows, row 0 ends 7 pixels above innerBottom.
            int bottom = innerBottom - (rows.size() - 1 - r) * LEGEND_ROW_HEIGHT;
            guiGraphics.fill(innerLeft, bottom - LEGEND_ROW_HEIGHT, innerLeft + rowWidths.get(r),
                    bottom, COLOR_TEXT_BACKGROUND);
            int x = innerLeft + OVERLAY_MARGIN - 1;
            for (GuiCraftingPlanGraph.LegendEntry entry : rows.get(r)) {
                // Each swatch sits a pixel above the row's bottom, and its label follows 2 pixels
                // to the right at half scale.
                entry.drawSwatch(guiGraphics, x, bottom - SWATCH_SIZE - 1);
                RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), font,
                        entry.getLabel(), x + SWATCH_SIZE + 2, bottom - 5, 0.5F,
                        COLOR_TEXT_HINT, true, Font.DisplayMode.NORMAL);
                x += entry.getWidth(font);
            }
        }
        // Only a single row reports its width; any wrap returns -1, which tells drawHint to skip.
        return rows.size() == 1 ? rowWidths.get(0) : -1;
    }

    @Override
    public void drawGuiContainerForegroundLayer(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Unlike the background pass, the header here gets the widget's own x and y without the
        // screen origin.
        this.header.drawForeground(this.parentGui, guiGraphics, getX(), getY(), mouseX, mouseY);
        CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> hovered = getPlacementAt(mouseX, mouseY);
        if (hovered != null) {
            GuiCraftingPlan.Element element = hovered.getNode();
            IPrototypedIngredient<?, ?> output = getShownOutput(element);
            if (output != null) {
                // The tooltip position is made relative to the parent screen and offset by half an
                // inner slot, so the ingredient lines up under the cursor.
                int x = mouseX - this.parentGui.getGuiLeft() - GuiHelpers.SLOT_SIZE_INNER / 2;
                int y = mouseY - this.parentGui.getGuiTop() - GuiHelpers.SLOT_SIZE_INNER / 2;
                List<Component> lines = getTooltipLines(hovered);
                // The ingredient is drawn again in the foreground layer, with no label, only so
                // the handler can show these tooltip lines.
                output.getComponent().getCapability(Capabilities.IngredientComponentTerminalStorageHandler.INGREDIENT).ifPresent(h -> h.drawInstance(guiGraphics,
                        output.getPrototype(), getQuantity(output), "",
                        this.parentGui, ContainerScreenTerminalStorage.DrawLayer.FOREGROUND,
                        0, x, y, mouseX, mouseY, lines));
            }
        }
    }

    protected List<Component> getTooltipLines(CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> placement) {
        GuiCraftingPlan.Element element = placement.getNode();
        List<Component> lines = Lists.newArrayList();
        // Stored ingredients get a single descriptive line and none of the job details below.
        if (element.isStoredIngredient()) {
            lines.add(Component.translatable("gui.integratedterminals.craftingplan.graph.stored").withStyle(ChatFormatting.GRAY));
            return lines;
        }

        TerminalCraftingJobStatus status = getDisplayStatus(element);
        // Locale.ENGLISH makes the lower-cased translation key the same on any default locale.
        String statusKey = "gui.integratedterminals.craftingplan.status." + status.name().toLowerCase(Locale.ENGLISH);
        lines.add(Component.translatable("gui.integratedterminals.craftingplan.status",
                Component.translatable(statusKey)).withStyle(getStatusFormatting(status)));
        // Each status key has a matching .desc key with a one-line explanation.
        lines.add(Component.translatable(statusKey + ".desc").withStyle(ChatFormatting.GRAY));

        lines.addAll(getQuantityLines(element));
        // Every output slot is listed only when there is more than one, using the same tick as the
        // tile, so the lines cycle in step with the tile's picture.
        if (element.getOutputs().size() > 1) {
            lines.add(Component.translatable("gui.integratedterminals.craftingplan.graph.outputs").withStyle(ChatFormatting.GRAY));
            int tick = getTick();
            for (List<IPrototypedIngredient<?, ?>> alternatives : element.getOutputs()) {
                if (alternatives.isEmpty()) continue;
                IPrototypedIngredient output = alternatives.get(tick % alternatives.size());
                String name = output.getComponent().getMatcher().localize(output.getPrototype());
                lines.add(Component.literal(" " + GuiHelpers.quantityToScaledString(getQuantity(output)) + " " + name)
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        // The last line tells the user what a click will do; the collapsed form also shows how
        // many descendants are hidden.
        if (!element.getChildren().isEmpty()) {
            if (isCollapsed(element)) {
                lines.add(Component.translatable("gui.integratedterminals.craftingplan.graph.collapsed",
                        placement.getHiddenDescendants()).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                lines.add(Component.translatable("gui.integratedterminals.craftingplan.graph.expand")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            } else {
                lines.add(Component.translatable("gui.integratedterminals.craftingplan.graph.collapse")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        }
        return lines;
    }

    protected static List<Component> getQuantityLines(GuiCraftingPlan.Element element) {
        List<Component> lines = Lists.newArrayList();
        // Stored, crafting and missing amounts are listed only when positive, and missing is shown
        // in red.
        if (element.getStorageQuantity() > 0) {
            lines.add(Component.translatable("gui.integratedterminals.terminal_storage.stored",
                    element.getStorageQuantity()).withStyle(ChatFormatting.GRAY));
        }
        if (element.getCraftQuantity() > 0) {
            lines.add(Component.translatable("gui.integratedterminals.terminal_storage.crafting",
                    element.getCraftQuantity()).withStyle(ChatFormatting.GRAY));
        }
        if (element.getMissingQuantity() > 0) {
            lines.add(Component.translatable("gui.integratedterminals.terminal_storage.missing",
                    element.getMissingQuantity()).withStyle(ChatFormatting.RED));
        }
        return lines;
    }

    protected static ChatFormatting getStatusFormatting(TerminalCraftingJobStatus status) {
        // Failed statuses are checked first, and every status not named below, including the
        // waiting and blocked ones, is yellow.
        if (isFailed(status)) {
            return ChatFormatting.RED;
        }
        switch (status) {
            case FINISHED: return ChatFormatting.GREEN;
            case CRAFTING: return ChatFormatting.AQUA;
            case UNSTARTED: return ChatFormatting.WHITE;
            default: return ChatFormatting.YELLOW;
        }
    }

    public void zoomIn() {
        zoom(1);
    }

    public void zoomOut() {
        zoom(-1);
    }

    protected void zoom(int direction) {
        // Zooms around the viewport center, as the overlay buttons have no cursor position, then
        // clamps to the layout bounds.
        this.camera.zoomAt(getInnerWidth() / 2D, getInnerHeight() / 2D, direction);
        this.camera.clamp(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        int dx = 0;
        int dy = 0;
        switch (keyCode) {
            // Each key pans the same way as dragging the mouse in the opposite direction; Up has
            // the effect of dragging down by 24 pixels.
            case GLFW.GLFW_KEY_UP: dy = KEY_PAN_DISTANCE; break;
            case GLFW.GLFW_KEY_DOWN: dy = -KEY_PAN_DISTANCE; break;
            case GLFW.GLFW_KEY_LEFT: dx = KEY_PAN_DISTANCE; break;
            case GLFW.GLFW_KEY_RIGHT: dx = -KEY_PAN_DISTANCE; break;
            // Other keys return false so the screen can still handle them.
            default: return false;
        }
        this.camera.pan(dx, dy);
        this.camera.clamp(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
        return true;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Matches typed characters rather than key codes, so shifted and unshifted forms of the
        // same key both work.
        switch (character) {
            case '+':
            case '=': // Same key as '+' without shift
                zoomIn();
                break;
            case '-':
            case '_': // As Shift+'-'
                zoomOut();
                break;
            case 'f':
            case 'F':
                fit();
                break;
            default: return false;
        }
        return true;
    }

    public void fit() {
        // Lets the camera pick a view for the whole layout bounds, with no separate clamp call.
        this.camera.fit(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
    }

    public boolean canZoomIn() {
        return this.camera.canZoomIn();
    }

    public boolean canZoomOut() {
        return this.camera.canZoomOut();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
        // Only left presses inside the viewport are taken, so presses on the overlay buttons go to
        // their own handlers.
        if (mouseButton != GLFW.GLFW_MOUSE_BUTTON_LEFT || !isInViewport(mouseX, mouseY)) {
            return false;
        }
        CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> placement = getPlacementAt(mouseX, mouseY);
        this.pressing = true;
        this.dragDistance = 0;
        // The press is recorded even on empty space, so it still starts a pan, but then no node
        // can be toggled on release.
        this.pressedElement = placement != null ? placement.getNode() : null;
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int mouseButton, double offsetX, double offsetY) {
        if (!this.pressing) {
            return false;
        }
        // Any button moves the camera while a press is active, by the mouse delta, so the content
        // follows the cursor.
        this.camera.pan(offsetX, offsetY);
        this.camera.clamp(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
        // Travel is summed as |dx| + |dy| across events; two one-pixel moves already reach
        // CLICK_DISTANCE and turn the press into a drag.
        this.dragDistance += Math.abs(offsetX) + Math.abs(offsetY);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int mouseButton) {
        if (!this.pressing) {
            return false;
        }
        // The press is always cleared here, even if no toggle follows.
        this.pressing = false;
        GuiCraftingPlan.Element element = this.pressedElement;
        this.pressedElement = null;
        // A toggle needs a short drag, a pressed node with children, and a release over that same
        // node; identity works because the constructor maps a carried press to its new object.
        if (this.dragDistance < CLICK_DISTANCE && element != null && !element.getChildren().isEmpty()) {
            CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> released = getPlacementAt(mouseX, mouseY);
            if (released != null && released.getNode() == element) {
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                toggleChildren(released);
            }
        }
        return true;
    }

    protected void toggleChildren(CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> placement) {
        GuiCraftingPlan.Element element = placement.getNode();
        // Only direct children change: all are shown if any is hidden, otherwise all are hidden.
        boolean expand = isCollapsed(element);
        for (GuiCraftingPlan.Element child : element.getChildren()) {
            child.setEnabled(expand);
        }
        // Keep the clicked node in place if it is still present after the relayout
        int oldY = placement.getY();
        refreshLayout();
        for (CraftingPlanGraphLayout.Placement<GuiCraftingPlan.Element> newPlacement : this.layout.getPlacements()) {
            if (newPlacement.getNode() == element) {
                // Pans by the node's vertical shift times the zoom, so it stays under the cursor;
                // for example, a move from y 100 to 60 at zoom 1.5 pans 60 pixels.
                this.camera.pan(0, (oldY - newPlacement.getY()) * this.camera.getZoom());
            }
        }
        this.camera.clamp(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Horizontal-only scrolling and scrolling outside the viewport are left to other handlers.
        if (!isInViewport(mouseX, mouseY) || scrollY == 0) {
            return false;
        }
        // Zooms around the cursor position inside the viewport, one step in the scroll's
        // direction.
        this.camera.zoomAt(mouseX - getInnerLeft(), mouseY - getInnerTop(), (int) Math.signum(scrollY));
        this.camera.clamp(this.layout.getBounds(), getInnerWidth(), getInnerHeight());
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
     * Selects how a legend swatch is painted: a plain color, a color under the done fade, a job
     * tile, or a storage slot.
     */
    protected enum LegendSwatch {
        COLOR,
        DONE,
        TILE,
        SLOT
    }

    /**
     * One legend item made of a swatch and a label; the key is appended to a fixed translation
     * prefix.
     */
    protected static class LegendEntry {
        private final String key;
        private final GuiCraftingPlanGraph.LegendSwatch swatch;
        private final int color;

        public LegendEntry(String key, GuiCraftingPlanGraph.LegendSwatch swatch, int color) {
            this.key = key;
            this.swatch = swatch;
            this.color = color;
        }

        public String getLabel() {
            return L10NHelpers.localize("gui.integratedterminals.craftingplan.graph.legend." + this.key);
        }

        public int getWidth(Font font) {
            // Swatch width, a 2-pixel gap, half the label's font width since it is drawn at half
            // scale, and 4 pixels before the next entry.
            return SWATCH_SIZE + 2 + font.width(getLabel()) / 2 + 4;
        }

        public void drawSwatch(GuiGraphics guiGraphics, int x, int y) {
            int size = SWATCH_SIZE;
            switch (this.swatch) {
                case COLOR:
                    // COLOR is the only swatch that uses color alone; DONE puts the fade over it,
                    // and TILE and SLOT ignore it.
                    guiGraphics.fill(x, y, x + size, y + size, this.color);
                    break;
                case DONE: // Completed color with the done fade on top
                    guiGraphics.fill(x, y, x + size, y + size, this.color);
                    guiGraphics.fill(x, y, x + size, y + size, COLOR_DONE_FADE);
                    break;
                case TILE: // Connectable tile
                    guiGraphics.fill(x, y, x + size, y + size, COLOR_NODE_OUTLINE);
                    guiGraphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, COLOR_NODE_FILL);
                    break;
                case SLOT: // Storage slot
                    guiGraphics.fill(x, y, x + size, y + size, COLOR_SLOT_LIGHT);
                    guiGraphics.fill(x, y, x + size - 1, y + size - 1, COLOR_SLOT_DARK);
                    guiGraphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, COLOR_SLOT_FILL);
                    break;
            }
        }
    }

}
