/*
 * Stand-in for Minecraft's Component, not the real class: a literal or translated text with an
 * optional colour.
 */
package net.minecraft.network.chat;

import javax.annotation.Nullable;

public interface Component {

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    String getString();

    /**
     * The RGB colour set by the style, or null for the default.
     */
    @Nullable
    Integer getColor();
}
