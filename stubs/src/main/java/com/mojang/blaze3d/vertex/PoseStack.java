/*
 * Stand-in for Minecraft's PoseStack, not the real class: a stack of 2D affine transforms (z is
 * ignored) that GuiGraphics applies to fills, text and blits.
 */
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    private final Deque<AffineTransform> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new AffineTransform());
    }

    public void pushPose() {
        this.poses.push(new AffineTransform(this.poses.peek()));
    }

    public void popPose() {
        this.poses.pop();
    }

    public void translate(float x, float y, float z) {
        this.poses.peek().translate(x, y);
    }

    public void scale(float x, float y, float z) {
        this.poses.peek().scale(x, y);
    }

    /**
     * The current transform, from pose coordinates to image pixels.
     */
    public AffineTransform getTransform() {
        return this.poses.peek();
    }
}
