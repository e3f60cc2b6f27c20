/*
 * Holds what a crafting plan screen shows: the tree plan and the flat plan, either of which may be
 * null, and whether they belong to a live job. The host may hand in newer plans at any time; the
 * screen notices the change on its next tick.
 */
package org.dradelix.integratedterminals.inventory.container;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;

import org.dradelix.cyclopscore.inventory.container.ContainerExtended;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;

public class ContainerTerminalCraftingPlan extends ContainerExtended {

    private final boolean live;
    @Nullable
    private ITerminalCraftingPlan<?> craftingPlan;
    @Nullable
    private ITerminalCraftingPlanFlat<?> craftingPlanFlat;

    public ContainerTerminalCraftingPlan(int id, Inventory playerInventory, @Nullable ITerminalCraftingPlan<?> craftingPlan,
                                         @Nullable ITerminalCraftingPlanFlat<?> craftingPlanFlat, boolean live) {
        super(id, playerInventory);
        this.craftingPlan = craftingPlan;
        this.craftingPlanFlat = craftingPlanFlat;
        this.live = live;
    }

    @Nullable
    public ITerminalCraftingPlan<?> getCraftingPlan() {
        return this.craftingPlan;
    }

    @Nullable
    public ITerminalCraftingPlanFlat<?> getCraftingPlanFlat() {
        return this.craftingPlanFlat;
    }

    public boolean isLive() {
        return this.live;
    }

    public void setCraftingPlans(@Nullable ITerminalCraftingPlan<?> craftingPlan, @Nullable ITerminalCraftingPlanFlat<?> craftingPlanFlat) {
        this.craftingPlan = craftingPlan;
        this.craftingPlanFlat = craftingPlanFlat;
    }
}
