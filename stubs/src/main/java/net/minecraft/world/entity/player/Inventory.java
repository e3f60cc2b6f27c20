/*
 * Stand-in for Minecraft's player Inventory, not the real class: an empty placeholder.
 */
package net.minecraft.world.entity.player;

public class Inventory {
}
