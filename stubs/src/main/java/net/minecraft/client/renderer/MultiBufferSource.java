/*
 * Stand-in for Minecraft's MultiBufferSource, not the real class: nothing is buffered; a
 * BufferSource only names the GuiGraphics that text is drawn into.
 */
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphics;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {

        private final GuiGraphics guiGraphics;

        public BufferSource(GuiGraphics guiGraphics) {
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() {
            return this.guiGraphics;
        }
    }
}
