/*
 * Stand-in for Minecraft's Minecraft client, not the real class: created on first use without a
 * window, it holds the font, a level for the game time, the open screen, a silent sound manager and
 * the last input type.
 */
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {

    @Nullable
    private static Minecraft instance;

    public final Font font = new Font();
    public ClientLevel level = new ClientLevel();
    @Nullable
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private InputType lastInputType = InputType.NONE;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public InputType getLastInputType() {
        return this.lastInputType;
    }

    public void setLastInputType(InputType lastInputType) {
        this.lastInputType = lastInputType;
    }
}
