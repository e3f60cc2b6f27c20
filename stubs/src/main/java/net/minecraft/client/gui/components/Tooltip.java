/*
 * Stand-in for Minecraft's Tooltip, not the real class: the message a screen shows over the
 * hovered widget.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {

    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public Component getMessage() {
        return this.message;
    }
}
