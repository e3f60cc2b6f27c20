/*
 * Replacement for the org.dradelix.cyclopscore library's RenderHelpers, not the real one: scaled text.
 */
package org.dradelix.cyclopscore.helper;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;

public class RenderHelpers {

    /**
     * Draws the string at the given scale with its top-left corner at x, y.
     */
    public static void drawScaledString(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Font font, String string,
                                        int x, int y, float scale, int color, boolean shadow, Font.DisplayMode displayMode) {
        poseStack.pushPose();
        poseStack.translate(x, y, 0);
        poseStack.scale(scale, scale, 1);
        font.drawInBatch(string, 0, 0, color, shadow, poseStack, buffer, displayMode);
        poseStack.popPose();
    }
}
