/*
 * Drives the crafting plan screen end to end through PlanFixture: opening preview or live plans,
 * sending clicks, drags, scrolls and keys, ticking, and rendering frames whose texts, tooltips and
 * pixels are recorded. Graph cases follow the camera's zoom and origin and the layout's placements
 * after each input, and the rest cover the view buttons, the flat and tree lists, the header, the
 * empty screen, escape and progress. The preview plan has nodes r, a, b and c, with c under b,
 * plus a stored ingredient s.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import static org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus.*;
import static org.dradelix.integratedterminals.client.gui.container.component.PlanFixture.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;

import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingPlanStatic;
import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalCraftingPlan;
import org.dradelix.integratedterminals.client.gui.container.component.CraftingPlanGraphLayout.Placement;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlan.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CraftingPlanScreenTest {

    /**
     * Translation key prefixes; the tests append a suffix such as zoom_in or fit to find a button.
     */
    private static final String GRAPH = "gui.integratedterminals.craftingplan.graph.";
    private static final String VIEW = "gui.integratedterminals.craftingplan.view.";

    @AfterEach
    void resetGame() {
        // Runs after every test, as each test opens its screen on the one shared Minecraft
        // instance.
        reset();
    }

    @Test
    void previewOpensInGraphViewWithItsButtons() {
        var screen = preview();
        var graph = graph(screen);
        assertNotNull(graph);
        assertEquals(3, widgets(screen, GuiCraftingPlanButtons.ButtonView.class).size());
        assertEquals(4, widgets(screen, GuiCraftingPlanButtons.ButtonGraph.class).size());
        // The preview opens at zoom 1.5 with all five nodes placed, beside four graph buttons:
        // zoom in, zoom out, fit and fullscreen.
        assertEquals(1.5, zoom(graph));
        assertEquals(5, placements(graph).size());
    }

    @Test
    void draggingAndArrowKeysPanWithinTheGraph() {
        var screen = preview();
        var graph = graph(screen);
        // Two '=' presses raise the zoom to 3, so the graph overflows the viewport and can be
        // panned.
        screen.charTyped('=', 0);
        screen.charTyped('=', 0);
        int[] start = origin(graph);
        screen.mouseClicked(150, 150, 0);
        screen.mouseDragged(160, 155, 0, 10, 5);
        screen.mouseReleased(160, 155, 0);
        // A drag moves the origin by the mouse deltas, 10 and 5 pixels.
        assertArrayEquals(new int[] {start[0] + 10, start[1] + 5}, origin(graph));
        screen.keyPressed(GLFW_KEY_UP, 0, 0);
        screen.keyPressed(GLFW_KEY_LEFT, 0, 0);
        // Each arrow press moves the origin 24 pixels, up and left increasing it: 34 = 10 + 24 and
        // 29 = 5 + 24.
        assertArrayEquals(new int[] {start[0] + 34, start[1] + 29}, origin(graph));
        for (int i = 0; i < 10; i++) {
            screen.keyPressed(GLFW_KEY_RIGHT, 0, 0);
        }
        // At zoom 3 the 143 unit wide graph ends at the viewport's right edge.
        assertEquals(graph.getInnerWidth() - 143 * 3, origin(graph)[0]);
    }

    @Test
    void wheelKeysAndButtonsZoomAndGreyOutAtTheLimits() {
        var screen = preview();
        var graph = graph(screen);
        var zoomIn = button(screen, GRAPH + "zoom_in");
        var zoomOut = button(screen, GRAPH + "zoom_out");
        screen.mouseScrolled(150, 100, 0, 1);
        assertEquals(2, zoom(graph));
        screen.charTyped('+', 0);
        assertEquals(3, zoom(graph));
        render(screen, 0, 0);
        // A frame is rendered before each active check; the buttons grey out at the limits 3 and
        // 0.5.
        assertFalse(zoomIn.active);
        assertTrue(zoomOut.active);
        for (int i = 0; i < 5; i++) {
            click(screen, zoomOut);
        }
        screen.charTyped('-', 0);
        // Five clicks and one '-' make six steps down from 3, ending at the lowest level 0.5.
        assertEquals(0.5, zoom(graph));
        render(screen, 0, 0);
        assertTrue(zoomIn.active);
        assertFalse(zoomOut.active);
    }

    @Test
    void fKeyAndFitButtonFitTheGraph() {
        var screen = preview();
        var graph = graph(screen);
        screen.charTyped('=', 0);
        screen.keyPressed(GLFW_KEY_UP, 0, 0);
        screen.charTyped('F', 0);
        // 143 x 94 units fit at 1.5 but not at 2, centred in the 236 x 176 viewport.
        assertEquals(1.5, zoom(graph));
        // 143 * 1.5 = 214.5 and 94 * 1.5 = 141 leave (236 - 214.5) / 2 = 10.75 and (176 - 141) / 2
        // = 17.5, placed at 11 and 18.
        assertArrayEquals(new int[] {11, 18}, origin(graph));
        screen.charTyped('=', 0);
        screen.keyPressed(GLFW_KEY_LEFT, 0, 0);
        // The fit button gives the same view as F after the camera has moved again.
        click(screen, button(screen, GRAPH + "fit"));
        assertEquals(1.5, zoom(graph));
        assertArrayEquals(new int[] {11, 18}, origin(graph));
    }

    @Test
    void fullscreenEnlargesTheScreenAndKeepsCollapseFlags() {
        var screen = preview();
        var graph = graph(screen);
        clickNode(screen, graph, "r");
        click(screen, button(screen, GRAPH + "fullscreen"));
        // Fullscreen makes the screen the window less the 16 margin, so its left edge moves to
        // half of that, 8.
        assertEquals(8, screen.getGuiLeft());
        GuiCraftingPlanGraph fullscreen = graph(screen);
        // The graph widget is rebuilt for the new size, yet r stays collapsed: one placement
        // holding the other four nodes as hidden.
        assertNotSame(graph, fullscreen);
        assertEquals(WIDTH - 16 - 18 - 2, fullscreen.getInnerWidth());
        assertEquals(List.of(4), placements(fullscreen).stream().map(p -> p.getHiddenDescendants()).toList());
        click(screen, button(screen, GRAPH + "fullscreen.exit"));
        // Leaving fullscreen centres the 256 wide screen again, with r still collapsed.
        assertEquals((WIDTH - 256) / 2, screen.getGuiLeft());
        assertEquals(1, placements(graph(screen)).size());
    }

    @Test
    void clickTogglesChildrenButDragDoesNot() {
        var screen = preview();
        var graph = graph(screen);
        int rootY = centerY(graph, find(graph, "r"));
        clickNode(screen, graph, "r");
        assertEquals(1, placements(graph).size());
        assertEquals(4, find(graph, "r").getHiddenDescendants());
        // Collapsing keeps the root where it was instead of moving it to centre on its now hidden
        // children.
        assertEquals(rootY, centerY(graph, find(graph, "r")));
        clickNode(screen, graph, "r");
        assertEquals(5, placements(graph).size());
        clickNode(screen, graph, "b");
        assertNull(find(graph, "c"));
        var b = find(graph, "b");
        int x = centerX(graph, b);
        int y = centerY(graph, b);
        // Press, a one pixel drag out and back, then release on the same spot: the drag cancels
        // the click, so b stays collapsed with c hidden.
        screen.mouseClicked(x, y, 0);
        screen.mouseDragged(x + 1, y, 0, 1, 0);
        screen.mouseDragged(x, y, 0, -1, 0);
        screen.mouseReleased(x, y, 0);
        assertEquals(1, find(graph, "b").getHiddenDescendants());
    }

    @Test
    void hoveringANodeShowsItsTooltipLines() {
        var screen = preview();
        var graph = graph(screen);
        clickNode(screen, graph, "b");
        assertEquals(List.of("a", "Status: Not started", "The job has not been started yet.", "Crafting: 4"),
                tooltipOver(screen, graph, find(graph, "a")));
        // A collapsed node adds its hidden step count and the expand hint to its tooltip.
        assertEquals(List.of("b", "Status: Not started", "The job has not been started yet.", "Crafting: 2",
                "1 steps hidden", "Click to expand"), tooltipOver(screen, graph, find(graph, "b")));
        var stored = placements(graph).stream().filter(p -> p.getNode().isStoredIngredient()).findFirst();
        assertEquals(List.of("s", "Taken from storage"), tooltipOver(screen, graph, stored.orElseThrow()));
    }

    private static List<String> tooltipOver(ContainerScreenTerminalCraftingPlan screen, GuiCraftingPlanGraph graph,
                                            Placement<Element> placement) {
        // Renders with the mouse on the tile's centre and expects exactly one tooltip.
        List<List<String>> tooltips = render(screen, centerX(graph, placement), centerY(graph, placement)).tooltips;
        assertEquals(1, tooltips.size());
        return tooltips.get(0);
    }

    @Test
    void liveRefreshKeepsOutputsFlagsAndCameraAndShowsAVanishedJobAsDone() {
        var screen = open(tree(CRAFTING), null, true);
        var graph = graph(screen);
        clickNode(screen, graph, "b");
        screen.keyPressed(GLFW_KEY_UP, 0, 0);
        int[] camera = origin(graph);
        // The new plan keeps only a under r, so b vanishes from it.
        screen.getMenu().setCraftingPlans(plan("r", List.of(item("r", 1)), CRAFTING, 6, 8, List.of(item("s", 3)),
                List.of(plan("a", List.of(), CRAFTING, 4, 4, List.of(), List.of()))), null);
        // The tick picks up the plans set on the menu and rebuilds the graph.
        screen.tick();
        GuiCraftingPlanGraph refreshed = graph(screen);
        assertNotSame(graph, refreshed);
        // The camera origin from before the refresh is kept.
        assertArrayEquals(camera, origin(refreshed));
        assertEquals("a", tooltipOver(screen, refreshed, find(refreshed, "a")).get(0));
        assertTrue(render(screen, 0, 0).texts.contains("2/8"));
        var done = find(refreshed, "b");
        assertEquals(1, done.getHiddenDescendants());
        // b, gone from the new plan, stays in the graph faded, reported finished and still
        // collapsed.
        assertTrue(refreshed.isFaded(done.getNode()));
        assertEquals(List.of("b", "Status: Finished", "The job is done.", "1 steps hidden", "Click to expand"),
                tooltipOver(screen, refreshed, done));
    }

    @Test
    void viewButtonsSwitchToTheFlatAndTreeLists() throws ReflectiveOperationException {
        var screen = preview();
        click(screen, button(screen, VIEW + "flat"));
        assertNull(graph(screen));
        assertTrue(widgets(screen, GuiCraftingPlanButtons.ButtonGraph.class).isEmpty());
        // The flat view drops the graph and its buttons, shows two rows and switches to its own
        // texture.
        assertEquals(2, widgets(screen, GuiCraftingPlan.class).get(0).getVisibleRows().size());
        assertEquals("textures/gui/crafting_plan_flat.png", screen.getGuiTexture().getPath());
        click(screen, button(screen, VIEW + "list"));
        // The tree list shows all five nodes as rows on the plain plan texture.
        assertEquals(5, widgets(screen, GuiCraftingPlan.class).get(0).getVisibleRows().size());
        assertEquals("textures/gui/crafting_plan.png", screen.getGuiTexture().getPath());
        click(screen, button(screen, VIEW + "graph"));
        assertNotNull(graph(screen));
        // Each rebuild drops the old widgets from the narration list too.
        assertEquals(screen.children().size(), narratables(screen).size());
    }

    private static List<?> narratables(Screen screen) throws ReflectiveOperationException {
        // Screen keeps narratables private with no getter, so the test reads the field by
        // reflection.
        Field field = Screen.class.getDeclaredField("narratables");
        field.setAccessible(true);
        return (List<?>) field.get(screen);
    }

    @Test
    void treeListRowClickTogglesChildrenAndTheWheelScrollsRows() {
        List<IPrototypedIngredient<?, ?>> leaves = java.util.Collections.nCopies(12, item("s", 3));
        var screen = open(plan("r", List.of(item("r", 1)), UNSTARTED, 8, 8, leaves,
                List.of(plan("b", UNSTARTED, 2, 2, plan("c", UNSTARTED, 1, 1)))), null, false);
        click(screen, button(screen, VIEW + "list"));
        var list = widgets(screen, GuiCraftingPlan.class).get(0);
        int x = screen.getGuiLeft() + 40;
        int top = screen.getGuiTop() + 18;
        // Rows are 18 px high: r, b, c, then the 12 stored leaves; 9 fit.
        click(screen, x, top + 18 + 9);
        assertEquals(14, list.getVisibleRows().size());
        for (int i = 0; i < 10; i++) {
            screen.mouseScrolled(x, top + 9, 0, -1);
        }
        // Ten scrolls down stop at the last page, so the top row is visible row 14 - 9 = 5.
        assertSame(list.getVisibleRows().get(14 - 9), list.getRowAt(x, top + 9));
        for (int i = 0; i < 10; i++) {
            screen.mouseScrolled(x, top + 9, 0, 1);
        }
        // Back at the top, clicking r collapses it and hides every other row.
        click(screen, x, top + 9);
        assertEquals(1, list.getVisibleRows().size());
    }

    @Test
    void headerShowsTitleDurationsAndTheUnknownEstimateTooltip() {
        // The preview has a tick duration of 100 and an estimate of -1; the started job has it the
        // other way round.
        var preview = open(header(VALID, UNSTARTED, 100, -1), null, false);
        var started = open(header(VALID, CRAFTING, -1, 1300), null, false);
        // The job duration is drawn at half scale in the right-hand column, only when known.
        assertFalse(Arrays.equals(render(preview, 0, 0).pixels(294, 13, 302, 18),
                render(started, 0, 0).pixels(294, 13, 302, 18)));
        // Hovering the title at 100, 14 gives the unknown estimate tooltip only while the estimate
        // is -1.
        Recording hovered = render(preview, 100, 14);
        assertTrue(hovered.texts.contains("Crafting plan"));
        assertEquals(List.of(List.of("The duration can't be estimated yet.")), hovered.tooltips);
        assertTrue(render(started, 100, 14).tooltips.isEmpty());
        String running = TerminalCraftingPlanStatic.Label.RUNNING.getUnlocalizedMessage();
        // A running job shows its durations until it has completed.
        assertEquals(hovered.tooltips, render(open(header(running, CRAFTING, 100, -1), null, false), 100, 14).tooltips);
        // With FINISHED the running label gives way to the completed title and the tooltip goes
        // away.
        var done = open(header(running, FINISHED, 100, -1), null, false);
        Recording doneHovered = render(done, 100, 14);
        assertTrue(doneHovered.texts.contains("Completed crafting job"));
        assertTrue(doneHovered.tooltips.isEmpty());
    }

    private static TerminalCraftingPlanStatic<String> header(String label, TerminalCraftingJobStatus status,
                                                             long tickDuration, long estimate) {
        // The estimate fills two constructor slots; everything else is fixed, so only label,
        // status and the two durations vary.
        return new TerminalCraftingPlanStatic<>("r", List.of(), List.of(item("r", 1)), status, 0, 1, List.of(),
                List.of(), label, tickDuration, estimate, estimate, -1, null);
    }

    @Test
    void noPlanShowsTheEmptyMessage() {
        var screen = open(null, null, false);
        // With neither plan there is no mode, so the screen adds no widgets and only draws the
        // message.
        assertTrue(screen.children().isEmpty());
        assertTrue(render(screen, 0, 0).texts.contains("No crafting plan"));
    }

    @Test
    void escapeClosesTheScreen() {
        var screen = preview();
        // Escape is consumed and leaves the game with no screen open.
        assertTrue(screen.keyPressed(GLFW_KEY_ESCAPE, 0, 0));
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void progressCountsDoneJobsAndIsUnknownWithoutTotals() {
        var screen = open(plan("r", CRAFTING, 4, 10, plan("a", CRAFTING, 6, 6)), null, true);
        assertEquals(37, graph(screen).getProgress());
        screen.getMenu().setCraftingPlans(plan("r", CRAFTING, 4, 10), null);
        screen.tick();
        assertEquals(75, graph(screen).getProgress());
        // A plan whose totals are both 0 reports -1, the unknown value, instead of a percentage.
        assertEquals(-1, graph(open(plan("r", UNSTARTED, 0, 0), null, false)).getProgress());
    }
}
