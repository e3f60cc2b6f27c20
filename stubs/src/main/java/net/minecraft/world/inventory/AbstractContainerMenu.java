/*
 * Stand-in for Minecraft's AbstractContainerMenu, not the real class: only the container id.
 */
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {

    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }
}
