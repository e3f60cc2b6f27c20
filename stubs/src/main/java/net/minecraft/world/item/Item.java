/*
 * Stand-in for Minecraft's Item, not the real class: an item is just its id.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {

    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return this.id;
    }
}
