/*
 * Stand-in for Minecraft's ChatFormatting, not the real class: the formats the mod uses, with the
 * game's colours; ITALIC has no colour.
 */
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    RED(0xFF5555),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    WHITE(0xFFFFFF),
    YELLOW(0xFFFF55),
    ITALIC(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return this.color;
    }
}
