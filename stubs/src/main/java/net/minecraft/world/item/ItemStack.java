/*
 * Stand-in for Minecraft's ItemStack, not the real class: an item and a count; the hover name is
 * the item id's path.
 */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(new Item(ResourceLocation.parse("air")), 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this.count <= 0;
    }

    public int getCount() {
        return this.count;
    }

    public Item getItem() {
        return this.item;
    }

    public Component getHoverName() {
        return Component.literal(this.item.getId().getPath());
    }
}
