/*
 * Stand-in for Minecraft's SoundInstance, not the real class: a sound to hand to the sound manager.
 */
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
