/*
 * Stand-in for Minecraft's NarrationElementOutput, not the real class: a marker, as nothing is
 * narrated.
 */
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
