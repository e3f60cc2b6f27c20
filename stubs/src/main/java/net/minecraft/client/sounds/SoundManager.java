/*
 * Stand-in for Minecraft's SoundManager, not the real class: there is no audio, so playing does
 * nothing.
 */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {

    public void play(SoundInstance sound) {
    }
}
