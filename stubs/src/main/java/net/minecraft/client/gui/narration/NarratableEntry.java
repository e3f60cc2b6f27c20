/*
 * Stand-in for Minecraft's NarratableEntry, not the real class: a marker, as nothing is narrated.
 */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
