/*
 * Checks the graph layout and the camera against hand-traced numbers: where parent and child tiles
 * land, how the connecting segments run, how disabled nodes are counted and bounded, and how the
 * camera zooms, pans, clamps, fits and resets against bounds. Layout cases build plans with
 * PlanFixture.job and read placements back, while camera cases use plain Bounds and a 236 by 176
 * viewport.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import static org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus.CRAFTING;
import static org.dradelix.integratedterminals.client.gui.container.component.PlanFixture.job;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.dradelix.integratedterminals.client.gui.container.component.CraftingPlanGraphLayout.Bounds;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlan.Element;
import org.junit.jupiter.api.Test;

class CraftingPlanGraphLayoutCameraTest {

    /**
     * Flattens a placement to x, y and size so one assertion checks all three; getPlacement gives
     * null for a hidden node, so this is only called on shown ones.
     */
    private static List<Integer> place(CraftingPlanGraphLayout<Element> layout, Element node) {
        CraftingPlanGraphLayout.Placement<Element> placement = layout.getPlacement(node);
        return List.of(placement.getX(), placement.getY(), placement.getSize());
    }

    /**
     * Flattens bounds to min x, min y, max x, max y in that order.
     */
    private static List<Integer> bounds(Bounds bounds) {
        return List.of(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
    }

    @Test
    void layoutCentresParentsOnTheirChildrenAndJoinsThemThroughATrunk() {
        Element a = job(2, 1, CRAFTING, 1, 1);
        Element b = job(3, 1, CRAFTING, 1, 1);
        Element root = job(1, 0, CRAFTING, 1, 1, a, b);
        CraftingPlanGraphLayout<Element> layout = CraftingPlanGraphLayout.create(root);
        // The children span 0 to 60 with an 8 gap (b starts at 34, a is 26 tall), so the 39 tall
        // root sits at 11 around their midline 30; the trunk runs at x 52, halfway between the
        // root's edge 39 and the children's edge 65, and each branch stops at 64.
        assertEquals(List.of(0, 11, 39), place(layout, root));
        assertEquals(List.of(65, 0, 26), place(layout, a));
        assertEquals(List.of(65, 34, 26), place(layout, b));
        assertEquals(List.of("39,30-52,30 [2, 3]", "52,13-52,30 [2]", "52,13-64,13 [2]", "52,30-52,47 [3]", "52,47-64,47 [3]"),
                layout.getSegments().stream().map(s -> s.getX1() + "," + s.getY1() + "-" + s.getX2() + "," + s.getY2()
                        + " " + PlanFixture.ids(s.getTargets())).toList());
        // A lone child's centre line would put the larger parent above its band, so the band moves down.
        Element only = job(2, 1, CRAFTING, 1, 1);
        Element single = job(1, 0, CRAFTING, 1, 1, only);
        layout = CraftingPlanGraphLayout.create(single);
        // The child's centre is 6 + 13 = 19, against the root's 19.5.
        assertEquals(List.of(0, 0, 39), place(layout, single));
        assertEquals(List.of(65, 6, 26), place(layout, only));
    }

    @Test
    void layoutCountsHiddenDescendantsAndBoundsCoverTheirPill() {
        Element hidden = job(4, 2, CRAFTING, 1, 1, job(5, 3, CRAFTING, 1, 1));
        hidden.setEnabled(false);
        Element a = job(2, 1, CRAFTING, 1, 1, hidden);
        Element b = job(3, 1, CRAFTING, 1, 1);
        b.setEnabled(false);
        Element root = job(1, 0, CRAFTING, 1, 1, a, b);
        CraftingPlanGraphLayout<Element> layout = CraftingPlanGraphLayout.create(root);
        assertEquals(2, layout.getPlacements().size());
        // Disabled nodes get no placement; a visible node counts the disabled subtrees directly
        // under it, so a counts hidden and its child, 2, and the root counts only b, 1, not a's
        // hidden ones.
        assertNull(layout.getPlacement(hidden));
        assertEquals(1, layout.getPlacement(root).getHiddenDescendants());
        assertEquals(2, layout.getPlacement(a).getHiddenDescendants());
        // a's tile ends at 91, its "+2" pill 22 further; the root's stack reaches 4 below its 39.
        assertEquals(List.of(0, 0, 113, 43), bounds(layout.getBounds()));
    }

    private static String view(CraftingPlanGraphCamera camera) {
        return camera.getZoom() + " " + camera.getOriginX() + " " + camera.getOriginY();
    }

    @Test
    void cameraStepsThroughZoomLevelsKeepingThePointUnderTheCursor() {
        CraftingPlanGraphCamera camera = new CraftingPlanGraphCamera();
        camera.zoomAt(100, 50, 1);
        // The point under the cursor stays put: 100 - 100 * 1.5 = -50 and 50 - 50 * 1.5 = -25.
        assertEquals("1.5 -50.0 -25.0", view(camera));
        for (int i = 0; i < 4; i++) {
            camera.zoomAt(0, 0, 1);
        }
        // Four steps from 1.5 are more than enough to reach the top level 3, where further steps
        // change nothing.
        assertEquals(3F, camera.getZoom());
        assertFalse(camera.canZoomIn());
        for (int i = 0; i < 6; i++) {
            camera.zoomAt(0, 0, -1);
        }
        assertEquals(0.5F, camera.getZoom());
        assertFalse(camera.canZoomOut());
        assertTrue(camera.canZoomIn());
    }

    @Test
    void cameraClampKeepsASmallGraphInsideAndALargeGraphCovering() {
        CraftingPlanGraphCamera camera = new CraftingPlanGraphCamera();
        camera.pan(-10, 80);
        camera.clamp(new Bounds(0, 0, 50, 50), 100, 100);
        // A graph smaller than the viewport must stay inside it, so the origin is held to 0 to 50:
        // -10 becomes 0 and 80 becomes 50.
        assertEquals("1.0 0.0 50.0", view(camera));
        camera.pan(30, -500);
        camera.clamp(new Bounds(0, 0, 300, 300), 100, 100);
        // A larger graph must cover the viewport, so the origin is held to -200 to 0: 30 becomes 0
        // and -450 becomes -200.
        assertEquals("1.0 0.0 -200.0", view(camera));
    }

    @Test
    void cameraFitTakesTheLargestFittingLevelAndResetStaysReadable() {
        Bounds small = new Bounds(0, 0, 60, 40);
        Bounds huge = new Bounds(0, 0, 1000, 1000);
        // Only the size counts, not the offset: 100 wide fits exactly in 100, while 60 does not
        // fit in 59.
        assertTrue(CraftingPlanGraphCamera.fits(new Bounds(10, 0, 110, 40), 100, 40, 1));
        assertFalse(CraftingPlanGraphCamera.fits(small, 59, 40, 1));
        CraftingPlanGraphCamera camera = new CraftingPlanGraphCamera();
        camera.fit(small, 236, 176);
        // At level 3 the 60 by 40 graph is 180 by 120, centred with (236 - 180) / 2 = 28 and (176
        // - 120) / 2 = 28.
        assertEquals("3.0 28.0 28.0", view(camera));
        camera.fit(huge, 236, 176);
        // At the lowest level 0.5 the graph is still 500 units, so it is centred past the edges:
        // (236 - 500) / 2 = -132, (176 - 500) / 2 = -162.
        assertEquals("0.5 -132.0 -162.0", view(camera));
        camera.reset(small, 236, 176, 1.2F);
        // Given 1.2, reset shows the small graph at 1, centred: (236 - 60) / 2 = 88, (176 - 40) /
        // 2 = 68.
        assertEquals("1.0 88.0 68.0", view(camera));
        camera.reset(huge, 236, 176, 1.5F);
        assertEquals(0.75F, camera.getZoom());
    }
}
