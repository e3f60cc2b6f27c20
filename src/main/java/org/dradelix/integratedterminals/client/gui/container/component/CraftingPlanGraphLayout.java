/*
 * Places the enabled part of a crafting plan tree in graph units, for the graph view. The root
 * sits at the left and every node's enabled children form a column to its
 * right, stacked top to bottom, with the parent vertically centred on them. Each subtree gets a
 * band of its own height, so subtrees never overlap. Edges are built as axis-aligned segments: a
 * stub from the parent to a trunk, and per child a vertical piece along the trunk and a horizontal
 * piece to the child. The bounds cover every tile and what a collapsed tile draws beside it.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A tree layout for {@link GuiCraftingPlanGraph}, in graph units.
 * @param <T> The node type.
 */
public class CraftingPlanGraphLayout<T extends CraftingPlanGraphLayout.INode<T>> {

    private static final int TILE_SIZE = 26;
    /**
     * The root tile is enlarged by half.
     */
    private static final int ROOT_SIZE = 39;
    /**
     * Horizontal gap between a tile and the column of its children; the trunk runs in its middle.
     */
    private static final int GAP_X = 26;
    /**
     * Vertical gap between neighbouring subtrees; it leaves room for the stack behind a collapsed tile.
     */
    private static final int GAP_Y = 8;
    /**
     * Space the two stacked tiles behind a collapsed tile take below it (to its right, the pill is wider).
     */
    private static final int STACK_EXTENT = 2 * 2;
    /**
     * The "+N" pill: a 5 unit connector, the text at 6 units per character, and 5 units around it.
     */
    private static final int PILL_STUB = 5;
    private static final int CHAR_WIDTH = 6;

    private final List<Placement<T>> placements = Lists.newArrayList();
    private final Map<T, Placement<T>> placementsByNode = Maps.newIdentityHashMap();
    private final List<Segment<T>> segments = Lists.newArrayList();
    private Bounds bounds;

    private CraftingPlanGraphLayout() {
    }

    /**
     * Lay out the enabled part of the tree below the given root, which is always placed.
     */
    public static <T extends CraftingPlanGraphLayout.INode<T>> CraftingPlanGraphLayout<T> create(T root) {
        CraftingPlanGraphLayout<T> layout = new CraftingPlanGraphLayout<>();
        layout.place(root, ROOT_SIZE, 0, 0);
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Placement<T> placement : layout.placements) {
            int right = placement.getX() + placement.getSize();
            int bottom = placement.getY() + placement.getSize();
            if (placement.getHiddenDescendants() > 0) {
                int pill = PILL_STUB + CHAR_WIDTH * ("+" + placement.getHiddenDescendants()).length() + PILL_STUB;
                right += pill;
                bottom += STACK_EXTENT;
            }
            minX = Math.min(minX, placement.getX());
            minY = Math.min(minY, placement.getY());
            maxX = Math.max(maxX, right);
            maxY = Math.max(maxY, bottom);
        }
        layout.bounds = new Bounds(minX, minY, maxX, maxY);
        layout.addSegments(layout.placements.get(0));
        return layout;
    }

    /**
     * Place a node and its enabled subtree in the band starting at top.
     * @return The bottom of the subtree's band.
     */
    private int place(T node, int size, int x, int top) {
        Placement<T> placement = new Placement<>(node, x, top, size, countHidden(node));
        int start = this.placements.size();
        this.placements.add(placement);
        this.placementsByNode.put(node, placement);
        int bottom = top + size;
        int childTop = top;
        Placement<T> first = null;
        Placement<T> last = null;
        for (T child : node.getChildren()) {
            if (child.isEnabled()) {
                if (first != null) {
                    childTop += GAP_Y;
                }
                int index = this.placements.size();
                childTop = place(child, TILE_SIZE, x + size + GAP_X, childTop);
                last = this.placements.get(index);
                first = first == null ? last : first;
            }
        }
        if (first != null) {
            // Centre on the children's centre lines; if that pushes the tile above the band, the
            // whole subtree moves down instead.
            int y = (first.getCenterY() + last.getCenterY()) / 2 - size / 2;
            int shift = Math.max(0, top - y);
            placement.y = y;
            for (Placement<T> p : this.placements.subList(start, this.placements.size())) {
                p.y += shift;
            }
            bottom = Math.max(childTop, y + size) + shift;
        }
        return bottom;
    }

    private static <T extends CraftingPlanGraphLayout.INode<T>> int countHidden(T node) {
        int hidden = 0;
        for (T child : node.getChildren()) {
            if (!child.isEnabled()) {
                hidden += 1 + countDescendants(child);
            }
        }
        return hidden;
    }

    private static <T extends CraftingPlanGraphLayout.INode<T>> int countDescendants(T node) {
        int count = 0;
        for (T child : node.getChildren()) {
            count += 1 + countDescendants(child);
        }
        return count;
    }

    private void addSegments(Placement<T> parent) {
        List<T> targets = Lists.newArrayList();
        for (T child : parent.getNode().getChildren()) {
            if (child.isEnabled()) {
                targets.add(child);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        int parentY = parent.getCenterY();
        int trunkX = parent.getX() + parent.getSize() + GAP_X / 2;
        this.segments.add(new Segment<>(parent.getX() + parent.getSize(), parentY, trunkX, parentY, targets));
        for (T target : targets) {
            Placement<T> child = this.placementsByNode.get(target);
            int childY = child.getCenterY();
            if (childY != parentY) {
                this.segments.add(new Segment<>(trunkX, Math.min(parentY, childY), trunkX, Math.max(parentY, childY),
                        Lists.newArrayList(target)));
            }
            this.segments.add(new Segment<>(trunkX, childY, child.getX() - 1, childY, Lists.newArrayList(target)));
            addSegments(child);
        }
    }

    /**
     * @return All placements in layout order: pre-order, root first.
     */
    public List<Placement<T>> getPlacements() {
        return this.placements;
    }

    @Nullable
    public Placement<T> getPlacement(T node) {
        return this.placementsByNode.get(node);
    }

    public List<Segment<T>> getSegments() {
        return this.segments;
    }

    public Bounds getBounds() {
        return this.bounds;
    }

    /**
     * A node of the tree to lay out.
     */
    public static interface INode<T> {
        public List<T> getChildren();
        /**
         * @return If this node is shown; a disabled node hides its whole subtree.
         */
        public boolean isEnabled();
    }

    /**
     * A square tile of a node, at its top-left corner.
     */
    public static class Placement<T> {
        private final T node;
        private final int x;
        private int y;
        private final int size;
        private final int hiddenDescendants;

        public Placement(T node, int x, int y, int size, int hiddenDescendants) {
            this.node = node;
            this.x = x;
            this.y = y;
            this.size = size;
            this.hiddenDescendants = hiddenDescendants;
        }

        public T getNode() {
            return this.node;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public int getSize() {
            return this.size;
        }

        /**
         * @return The number of descendants hidden under disabled children, 0 when none are.
         */
        public int getHiddenDescendants() {
            return this.hiddenDescendants;
        }

        private int getCenterY() {
            return this.y + this.size / 2;
        }
    }

    /**
     * A horizontal or vertical edge piece, with x1 <= x2 and y1 <= y2 (both ends inclusive).
     * The targets are the nodes the piece leads to; the first one lies at the far end from the parent.
     */
    public static class Segment<T> {
        private final int x1;
        private final int y1;
        private final int x2;
        private final int y2;
        private final List<T> targets;

        public Segment(int x1, int y1, int x2, int y2, List<T> targets) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.targets = targets;
        }

        public int getX1() {
            return this.x1;
        }

        public int getY1() {
            return this.y1;
        }

        public int getX2() {
            return this.x2;
        }

        public int getY2() {
            return this.y2;
        }

        public List<T> getTargets() {
            return this.targets;
        }
    }

    /**
     * The area the graph covers; the minimum is inclusive and the maximum exclusive.
     */
    public static class Bounds {
        private final int minX;
        private final int minY;
        private final int maxX;
        private final int maxY;

        public Bounds(int minX, int minY, int maxX, int maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }

        public int getMinX() {
            return this.minX;
        }

        public int getMinY() {
            return this.minY;
        }

        public int getMaxX() {
            return this.maxX;
        }

        public int getMaxY() {
            return this.maxY;
        }
    }

}
