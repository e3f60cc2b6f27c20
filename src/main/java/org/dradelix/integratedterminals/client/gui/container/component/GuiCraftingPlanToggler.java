/*
 * Holds which view a crafting plan screen shows: the graph, the flat list or the tree list, or
 * none when there is no plan. It settles the mode against the plans that currently exist, runs the
 * screen's callback for the mode, and gives the screen size, which grows to nearly the whole
 * screen for the graph in fullscreen. The fullscreen flag is shared by all screens.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.dradelix.integratedterminals.GeneralConfig;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;

public class GuiCraftingPlanToggler {

    private static final int WIDTH = 256;
    private static final int HEIGHT = 222;
    /**
     * Space left free around the fullscreen graph, split over both sides when the screen centres it.
     */
    private static final int FULLSCREEN_MARGIN = 16;

    private static boolean graphFullscreen = false;

    private final Supplier<ITerminalCraftingPlan> craftingPlanSupplier;
    private final Supplier<ITerminalCraftingPlanFlat> craftingPlanFlatSupplier;
    private final Runnable initTree;
    private final Runnable initGraph;
    private final Runnable initFlat;
    private final Runnable clear;

    @Nullable
    private CraftingPlanDisplayMode craftingPlanDisplayMode;

    public GuiCraftingPlanToggler(Supplier<ITerminalCraftingPlan> craftingPlanSupplier,
                                  Supplier<ITerminalCraftingPlanFlat> craftingPlanFlatSupplier,
                                  Runnable initTree, Runnable initGraph, Runnable initFlat, Runnable clear) {
        this.craftingPlanSupplier = craftingPlanSupplier;
        this.craftingPlanFlatSupplier = craftingPlanFlatSupplier;
        this.initTree = initTree;
        this.initGraph = initGraph;
        this.initFlat = initFlat;
        this.clear = clear;
    }

    /**
     * @return The selected mode, or null when there is no plan to show.
     */
    @Nullable
    public CraftingPlanDisplayMode getCraftingPlanDisplayMode() {
        return this.craftingPlanDisplayMode;
    }

    /**
     * Keeps the current mode while its plan exists (the tree list also needs the setting), and
     * otherwise falls back to the graph, then the flat list, then no mode.
     */
    public void resolveDisplayMode() {
        CraftingPlanDisplayMode mode = this.craftingPlanDisplayMode;
        boolean available = mode == CraftingPlanDisplayMode.FLAT ? hasFlatPlan()
                : mode != null && hasTreePlan() && (mode != CraftingPlanDisplayMode.TREE || isTreeListEnabled());
        if (!available) {
            this.craftingPlanDisplayMode = hasTreePlan() ? CraftingPlanDisplayMode.GRAPH
                    : hasFlatPlan() ? CraftingPlanDisplayMode.FLAT : null;
        }
    }

    /**
     * Runs the callback of the current mode, or the clearing one when there is no mode.
     */
    public void init() {
        if (this.craftingPlanDisplayMode == null) {
            this.clear.run();
            return;
        }
        switch (this.craftingPlanDisplayMode) {
            case GRAPH -> this.initGraph.run();
            case FLAT -> this.initFlat.run();
            case TREE -> this.initTree.run();
        }
    }

    /**
     * @return False when the mode was already selected, true when it changed.
     */
    public boolean selectDisplayMode(CraftingPlanDisplayMode mode) {
        if (this.craftingPlanDisplayMode == mode) {
            return false;
        }
        this.craftingPlanDisplayMode = mode;
        return true;
    }

    public boolean hasTreePlan() {
        return this.craftingPlanSupplier.get() != null;
    }

    public boolean hasFlatPlan() {
        return this.craftingPlanFlatSupplier.get() != null;
    }

    public int getWidth(int screenWidth) {
        return isFullscreenGraph() ? screenWidth - FULLSCREEN_MARGIN : WIDTH;
    }

    public int getHeight(int screenHeight) {
        return isFullscreenGraph() ? screenHeight - FULLSCREEN_MARGIN : HEIGHT;
    }

    private boolean isFullscreenGraph() {
        return graphFullscreen && this.craftingPlanDisplayMode == CraftingPlanDisplayMode.GRAPH;
    }

    public static boolean isTreeListEnabled() {
        return GeneralConfig.craftingPlanTreeListEnabled;
    }

    public static boolean isGraphFullscreen() {
        return graphFullscreen;
    }

    public static void setGraphFullscreen(boolean fullscreen) {
        graphFullscreen = fullscreen;
    }

    public enum CraftingPlanDisplayMode {
        GRAPH,
        FLAT,
        TREE
    }
}
