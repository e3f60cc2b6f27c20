/*
 * Stand-in for Minecraft's SoundEvent, not the real class: only names a sound; nothing is played.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {

    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }
}
