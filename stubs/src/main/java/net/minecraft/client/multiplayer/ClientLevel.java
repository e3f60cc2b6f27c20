/*
 * Stand-in for Minecraft's ClientLevel, not the real class: only the game time, which the host
 * advances.
 */
package net.minecraft.client.multiplayer;

public class ClientLevel {

    private long gameTime;

    public long getGameTime() {
        return this.gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
