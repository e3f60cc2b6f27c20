/*
 * The pan and zoom state of the crafting plan graph view. The origin is where graph point 0,0
 * lands in viewport pixels, and the zoom steps through a fixed list of levels. Zooming keeps the
 * graph point under a given viewport position still. The camera can fit or reset itself onto the
 * layout bounds, centred, and clamp its origin so the graph cannot be dragged out of sight.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

/**
 * Maps graph units to viewport pixels for {@link GuiCraftingPlanGraph}.
 */
public class CraftingPlanGraphCamera {

    private static final float[] ZOOM_LEVELS = new float[] {0.5F, 0.75F, 1F, 1.5F, 2F, 3F};
    /**
     * reset never lowers the zoom below this level.
     */
    private static final float MIN_RESET_ZOOM = 0.75F;

    private double originX;
    private double originY;
    private int zoomLevel = 2;

    public double getOriginX() {
        return this.originX;
    }

    public double getOriginY() {
        return this.originY;
    }

    public float getZoom() {
        return ZOOM_LEVELS[this.zoomLevel];
    }

    public void pan(double dx, double dy) {
        this.originX += dx;
        this.originY += dy;
    }

    /**
     * Go one zoom level up (direction 1) or down (direction -1), keeping the graph point at
     * viewport position x, y in place. Nothing changes past the first or last level.
     */
    public void zoomAt(double x, double y, int direction) {
        int level = this.zoomLevel + direction;
        if (level < 0 || level >= ZOOM_LEVELS.length) {
            return;
        }
        double factor = ZOOM_LEVELS[level] / getZoom();
        this.originX = x - (x - this.originX) * factor;
        this.originY = y - (y - this.originY) * factor;
        this.zoomLevel = level;
    }

    public boolean canZoomIn() {
        return this.zoomLevel < ZOOM_LEVELS.length - 1;
    }

    public boolean canZoomOut() {
        return this.zoomLevel > 0;
    }

    /**
     * @return If the bounds fit inside a viewport of the given size at the given zoom.
     */
    public static boolean fits(CraftingPlanGraphLayout.Bounds bounds, int width, int height, float zoom) {
        return (bounds.getMaxX() - bounds.getMinX()) * zoom <= width
                && (bounds.getMaxY() - bounds.getMinY()) * zoom <= height;
    }

    /**
     * Centre the bounds at the largest zoom level at which they fit, or else at the smallest level.
     */
    public void fit(CraftingPlanGraphLayout.Bounds bounds, int width, int height) {
        this.zoomLevel = ZOOM_LEVELS.length - 1;
        while (this.zoomLevel > 0 && !fits(bounds, width, height, getZoom())) {
            this.zoomLevel--;
        }
        center(bounds, width, height);
    }

    /**
     * Centre the bounds at the given zoom, lowered level by level until they fit, but not below 0.75.
     */
    public void reset(CraftingPlanGraphLayout.Bounds bounds, int width, int height, float zoom) {
        this.zoomLevel = 0;
        while (this.zoomLevel < ZOOM_LEVELS.length - 1 && ZOOM_LEVELS[this.zoomLevel + 1] <= zoom) {
            this.zoomLevel++;
        }
        while (getZoom() > MIN_RESET_ZOOM && !fits(bounds, width, height, getZoom())) {
            this.zoomLevel--;
        }
        center(bounds, width, height);
    }

    /**
     * Per axis, keep a graph smaller than the viewport fully inside it, and keep a larger one
     * covering the whole viewport.
     */
    public void clamp(CraftingPlanGraphLayout.Bounds bounds, int width, int height) {
        this.originX = clamp(this.originX, bounds.getMinX(), bounds.getMaxX(), width);
        this.originY = clamp(this.originY, bounds.getMinY(), bounds.getMaxY(), height);
    }

    private double clamp(double origin, int min, int max, int size) {
        // One limit puts the graph's start at the viewport's start, the other its end at the
        // viewport's end; which is lower depends on whether the graph is smaller than the viewport.
        double a = -min * getZoom();
        double b = size - max * getZoom();
        return Math.max(Math.min(a, b), Math.min(Math.max(a, b), origin));
    }

    private void center(CraftingPlanGraphLayout.Bounds bounds, int width, int height) {
        this.originX = (width - (bounds.getMinX() + bounds.getMaxX()) * getZoom()) / 2D;
        this.originY = (height - (bounds.getMinY() + bounds.getMaxY()) * getZoom()) / 2D;
    }

    public void copyFrom(CraftingPlanGraphCamera other) {
        this.originX = other.originX;
        this.originY = other.originY;
        this.zoomLevel = other.zoomLevel;
    }

}
