/*
 * Stand-in for Minecraft's SoundEvents, not the real class: the one sound the mod plays.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {

    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent(ResourceLocation.parse("ui.button.click"));
}
