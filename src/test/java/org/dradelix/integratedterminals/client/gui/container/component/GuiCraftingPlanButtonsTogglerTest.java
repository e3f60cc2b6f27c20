/*
 * Tests how the crafting plan view buttons and the display-mode toggler react to which plans are
 * present and to the tree-list config flag. The toggler reads both plans through suppliers over
 * two AtomicReferences, so each step changes a reference and then calls resolveDisplayMode before
 * reading the mode or building buttons. The static config flag and the fixture's shared state are
 * put back by reset after every test.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import static org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlanToggler.CraftingPlanDisplayMode.*;
import static org.dradelix.integratedterminals.client.gui.container.component.PlanFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.dradelix.integratedterminals.GeneralConfig;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuiCraftingPlanButtonsTogglerTest {

    /**
     * JUnit Jupiter makes a fresh test instance per test method by default, so each test starts
     * with both an unstarted tree plan and a flat plan present.
     */
    private final AtomicReference<ITerminalCraftingPlan> tree = new AtomicReference<>(tree(TerminalCraftingJobStatus.UNSTARTED));
    private final AtomicReference<ITerminalCraftingPlanFlat> flat = new AtomicReference<>(flat());
    /**
     * A shared no-op used for the toggler's four callbacks and the buttons' callback, none of
     * which these assertions observe.
     */
    private final Runnable none = () -> { };
    /**
     * Method references rather than values, so a later set on either reference is what the toggler
     * sees on its next resolve.
     */
    private final GuiCraftingPlanToggler toggler = new GuiCraftingPlanToggler(tree::get, flat::get,
            none, none, none, none);

    @AfterEach
    void resetSettings() {
        // The tests flip GeneralConfig.craftingPlanTreeListEnabled, a static; without this a later
        // test would start with the list view disabled.
        reset();
    }

    /**
     * Describes each button as "x label"; resolving first makes the buttons match the current
     * references.
     */
    private List<String> viewButtons() {
        toggler.resolveDisplayMode();
        // Buttons start at x 10 and, per the assertions, step 20 px apart: 10, 30, 50.
        return GuiCraftingPlanButtons.createViewButtons(toggler, 10, 20, none).stream()
                .map(button -> button.getX() + " " + button.getMessage().getString()).toList();
    }

    @Test
    void createViewButtonsLaysOutTheAvailableViewsAndDropsALoneButton() {
        assertEquals(List.of("10 Graph view", "30 Flat view", "50 List view"), viewButtons());
        GeneralConfig.craftingPlanTreeListEnabled = false;
        assertEquals(List.of("10 Graph view", "30 Flat view"), viewButtons());
        flat.set(null);
        // With the list view off and no flat plan only the graph is left, and a lone button is
        // dropped, giving an empty list.
        assertEquals(List.of(), viewButtons());
        tree.set(null);
        flat.set(flat());
        // Without a tree plan only the flat view remains, so again no buttons.
        assertEquals(List.of(), viewButtons());
        GeneralConfig.craftingPlanTreeListEnabled = true;
        tree.set(tree(TerminalCraftingJobStatus.UNSTARTED));
        flat.set(null);
        // With the flat view gone the list button moves up into the second slot at x 30.
        assertEquals(List.of("10 Graph view", "30 List view"), viewButtons());
    }

    @Test
    void togglerKeepsAnAvailableModeAndOtherwiseFallsBack() {
        toggler.resolveDisplayMode();
        assertEquals(GRAPH, toggler.getCraftingPlanDisplayMode());
        // Selecting the mode already in effect returns false; a different mode returns true.
        assertFalse(toggler.selectDisplayMode(GRAPH));
        assertTrue(toggler.selectDisplayMode(FLAT));
        toggler.resolveDisplayMode();
        assertEquals(FLAT, toggler.getCraftingPlanDisplayMode());
        flat.set(null);
        toggler.resolveDisplayMode();
        // Once the flat plan disappears, the chosen FLAT falls back to GRAPH; later steps show
        // TREE falling back to GRAPH, then FLAT as the only choice, then null with nothing.
        assertEquals(GRAPH, toggler.getCraftingPlanDisplayMode());
        toggler.selectDisplayMode(TREE);
        toggler.resolveDisplayMode();
        assertEquals(TREE, toggler.getCraftingPlanDisplayMode());
        GeneralConfig.craftingPlanTreeListEnabled = false;
        toggler.resolveDisplayMode();
        assertEquals(GRAPH, toggler.getCraftingPlanDisplayMode());
        tree.set(null);
        flat.set(flat());
        toggler.resolveDisplayMode();
        assertEquals(FLAT, toggler.getCraftingPlanDisplayMode());
        flat.set(null);
        toggler.resolveDisplayMode();
        assertNull(toggler.getCraftingPlanDisplayMode());
    }
}
