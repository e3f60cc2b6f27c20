/*
 * Replacement for the org.dradelix.cyclopscore library's ContainerExtended, not the real one: a container menu
 * opened for a player inventory.
 */
package org.dradelix.cyclopscore.inventory.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class ContainerExtended extends AbstractContainerMenu {

    protected ContainerExtended(int id, Inventory playerInventory) {
        super(id);
    }
}
