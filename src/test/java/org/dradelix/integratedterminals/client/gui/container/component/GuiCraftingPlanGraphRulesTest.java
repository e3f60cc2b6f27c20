/*
 * Tests the element-tree rules of GuiCraftingPlanGraph (restoring vanished jobs, inserting among
 * siblings, pruning empty leaves) and its fit collapsing, flow dash spans and status fading. Trees
 * are built with the fixture's job and stored helpers; flatten turns a tree into the list form
 * that restoreCompletedJobs takes. Graphs are built through graph, which calls fit before any
 * placement is read.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import static org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus.*;
import static org.dradelix.integratedterminals.client.gui.container.component.PlanFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlan.Element;
import org.junit.jupiter.api.Test;

class GuiCraftingPlanGraphRulesTest {

    /**
     * Per the order asserted below (1, 6, 3, 2, 4, 7), addRecursively lists a parent before its
     * children, depth first.
     */
    private static List<Element> flatten(Element root) {
        List<Element> elements = new ArrayList<>();
        GuiCraftingPlanGraph.addRecursively(root, elements);
        return elements;
    }

    @Test
    void restoreCompletedJobsReinsertsVanishedJobsAsDoneAtAnyDepthUnderTheSameRoot() {
        // Disabled so the test can check that a restored subtree keeps its children's enabled
        // flag.
        Element hidden = job(4, 2, CRAFTING, 1, 1);
        hidden.setEnabled(false);
        // Previous tree: 1 over [2 over [4, stored 5], 3, stored 6, 7]; the current tree keeps
        // only stored 6 and job 3 under root 1.
        List<Element> previous = flatten(job(1, 0, CRAFTING, 1, 1,
                job(2, 1, CRAFTING, 3, 0, hidden, stored(5, 2)), job(3, 1, CRAFTING, 1, 1), stored(6, 1), job(7, 1, CRAFTING, 1, 1)));
        Element root = job(1, 0, CRAFTING, 1, 1, stored(6, 1), job(3, 1, CRAFTING, 1, 1));
        List<Element> current = flatten(root);
        GuiCraftingPlanGraph.restoreCompletedJobs(previous, current);
        // Vanished jobs 2 and 7 come back in their job-sibling order: 2 was the first job so it
        // lands before 3 but after stored 6, and 7 goes after 3.
        assertEquals(List.of(6, 2, 3, 7), ids(root.getChildren()));
        Element done = root.getChildren().get(1);
        // A restored job reads as FINISHED with nothing left to craft (0 of its former total 3)
        // and is marked completed.
        assertEquals("FINISHED 0/3 true", done.getStatus() + " " + done.getCraftQuantity() + "/"
                + done.getCraftQuantityTotal() + " " + done.isCompleted());
        // Only job children come back under the restored job; stored 5 does not.
        assertEquals(List.of(4), ids(done.getChildren()));
        assertFalse(done.getChildren().get(0).isEnabled());
        // The restored elements are also appended to the current flat list, after the elements
        // that were already there.
        assertEquals(List.of(1, 6, 3, 2, 4, 7), ids(current));
        // Here job 2 survives, so its vanished child 4 is put back under it one level deeper.
        previous = flatten(job(1, 0, CRAFTING, 1, 1, job(2, 1, CRAFTING, 1, 1, job(4, 2, CRAFTING, 1, 1))));
        Element kept = job(2, 1, CRAFTING, 1, 1);
        GuiCraftingPlanGraph.restoreCompletedJobs(previous, flatten(job(1, 0, CRAFTING, 1, 1, kept)));
        assertEquals(List.of(4), ids(kept.getChildren()));
        Element underOtherRoot = job(2, 1, CRAFTING, 1, 1);
        // The current root id 9 differs from the previous root 1, so nothing is restored.
        GuiCraftingPlanGraph.restoreCompletedJobs(previous, flatten(job(9, 0, CRAFTING, 1, 1, underOtherRoot)));
        assertTrue(underOtherRoot.getChildren().isEmpty());
    }

    @Test
    void insertCraftingJobCountsOnlyJobSiblings() {
        // Children are stored 2, job 3, stored 4; insertion indices count only the jobs among
        // them.
        Element parent = job(1, 0, CRAFTING, 1, 1, stored(2, 1), job(3, 1, CRAFTING, 1, 1), stored(4, 1));
        // Job index 0 places 5 before job 3 but still after stored 2.
        GuiCraftingPlanGraph.insertCraftingJob(parent, job(5, 1, FINISHED, 0, 1), 0);
        assertEquals(List.of(2, 5, 3, 4), ids(parent.getChildren()));
        // Jobs are now 5, 3, so index 1 puts 6 between them.
        GuiCraftingPlanGraph.insertCraftingJob(parent, job(6, 1, FINISHED, 0, 1), 1);
        assertEquals(List.of(2, 5, 6, 3, 4), ids(parent.getChildren()));
        // An index beyond the number of jobs appends at the very end.
        GuiCraftingPlanGraph.insertCraftingJob(parent, job(7, 1, FINISHED, 0, 1), 9);
        assertEquals(List.of(2, 5, 6, 3, 4, 7), ids(parent.getChildren()));
    }

    @Test
    void pruneEmptyLeavesRemovesChildlessEmptyNodesBottomUp() {
        // Job 2 has only a zero-count output and its child 3 has no outputs at all; 3 goes first,
        // which leaves 2 childless and empty, so it goes too.
        Element empty = new Element(2, 1, slots(item("e", 0)), 0, 1, 1, 0, 0, CRAFTING).markCraftingJob();
        empty.addChild(new Element(3, 2, new ArrayList<>(), 0, 1, 1, 0, 0, CRAFTING).markCraftingJob());
        // Job 5 has no outputs but keeps a child, so it survives pruning.
        Element noOutputs = new Element(5, 1, new ArrayList<>(), 0, 1, 1, 0, 0, CRAFTING).markCraftingJob();
        noOutputs.addChild(stored(6, 2));
        Element root = new Element(1, 0, new ArrayList<>(), 0, 1, 1, 0, 0, CRAFTING).markCraftingJob();
        root.addChild(empty);
        root.addChild(job(4, 1, CRAFTING, 1, 1));
        root.addChild(noOutputs);
        GuiCraftingPlanGraph.pruneEmptyLeaves(root);
        assertEquals(List.of(4, 5), ids(root.getChildren()));
        assertEquals(List.of(6), ids(noOutputs.getChildren()));
    }

    private static GuiCraftingPlanGraph graph(ITerminalCraftingPlan<?> plan, int width, int height) {
        // The many zero and null arguments are enough for layout; fit must run before placements
        // are queried.
        GuiCraftingPlanGraph graph = new GuiCraftingPlanGraph(null, plan, 0, 0, 0, 0, width, height, false, null);
        graph.fit();
        return graph;
    }

    @Test
    void collapseToFitHidesTheDeepestLevelsUntilTheGraphFits() {
        // A chain of five jobs is 247 units wide; four of them with the "+1" pill are 217, 163 px at zoom 0.75.
        ITerminalCraftingPlan<?> chain = plan("r", UNSTARTED, 1, 1, plan("a", UNSTARTED, 1, 1,
                plan("b", UNSTARTED, 1, 1, plan("c", UNSTARTED, 1, 1, plan("d", UNSTARTED, 1, 1)))));
        // At width 166 the four-level version (163 px) fits but the full chain does not, so d is
        // hidden and c carries one hidden descendant.
        GuiCraftingPlanGraph fitting = graph(chain, 166, 300);
        assertEquals(4, placements(fitting).size());
        assertEquals(1, find(fitting, "c").getHiddenDescendants());
        // At width 62 only r and a are placed, and a hides b, c and d.
        GuiCraftingPlanGraph narrow = graph(chain, 62, 300);
        assertEquals(2, placements(narrow).size());
        assertEquals(3, find(narrow, "a").getHiddenDescendants());
        assertEquals(5, placements(graph(chain, 302, 300)).size());
    }

    @Test
    void flowDashesRepeatEveryPeriodClippedToTheRange() {
        // Dash starts fall at multiples of the period 6 shifted back by the offset, each 2 long,
        // clipped to from..to: offset 1 gives spans 5..7, 11..13, 17..19, and within 10..20 that
        // leaves 11..13 and 17..19.
        assertArrayEquals(new int[][] {{11, 13}, {17, 19}}, dashes(10, 20, 1));
        // With offset 0 the span 12..14 is cut to 13..14 by the range 13..16; the next case cuts
        // 12..14 to 12..13 at the upper end.
        assertArrayEquals(new int[][] {{13, 14}}, dashes(13, 16, 0));
        assertArrayEquals(new int[][] {{0, 2}, {6, 8}, {12, 13}}, dashes(0, 13, 0));
    }

    private static int[][] dashes(int from, int to, int offset) {
        return GuiCraftingPlanGraph.getFlowDashes(from, to, offset, 6, 2).toArray(new int[0][]);
    }

    @Test
    void displayStatusShowsUnfinishedFinishedJobsAsCraftingAndFadesDoneJobsUntilTheRootIsDone() {
        // done has nothing left to craft (0 of 4), unfinished still has 2 of 4, completed is
        // marked, and leaf is not a crafting job.
        Element done = job(2, 1, FINISHED, 0, 4);
        Element unfinished = job(3, 1, FINISHED, 2, 4);
        Element completed = job(4, 1, FINISHED, 2, 4).markCompleted();
        Element leaf = new Element(5, 1, slots(item("l", 1)), 0, 2, 2, 0, 0, FINISHED);
        // A FINISHED job with quantity still left shows as CRAFTING unless it was marked
        // completed; a non-job leaf keeps its own status.
        assertEquals(CRAFTING, GuiCraftingPlanGraph.getDisplayStatus(unfinished));
        assertEquals(FINISHED, GuiCraftingPlanGraph.getDisplayStatus(completed));
        assertEquals(FINISHED, GuiCraftingPlanGraph.getDisplayStatus(leaf));
        // While the root is crafting, jobs with nothing left or marked completed are faded; once
        // the root itself is FINISHED (last assertion) nothing is faded.
        GuiCraftingPlanGraph running = graph(plan("r", CRAFTING, 1, 1), 100, 100);
        assertTrue(running.isFaded(done));
        assertTrue(running.isFaded(completed));
        assertFalse(running.isFaded(unfinished));
        assertFalse(running.isFaded(leaf));
        assertFalse(graph(plan("r", FINISHED, 0, 1), 100, 100).isFaded(done));
    }
}
