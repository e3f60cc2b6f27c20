/*
 * The crafting plan screen that the host opens on a ContainerTerminalCraftingPlan. It takes its
 * plans and live flag from the container, shows the tree and flat plans in GuiCraftingPlan lists,
 * and closes on escape. When the container receives other plans, the next tick runs init again, so
 * a live graph is rebuilt from the one it replaces.
 */
package org.dradelix.integratedterminals.client.gui.container;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlan;
import org.dradelix.integratedterminals.client.gui.container.component.IGuiCraftingPlanView;
import org.dradelix.integratedterminals.inventory.container.ContainerTerminalCraftingPlan;

public class ContainerScreenTerminalCraftingPlan extends ContainerScreenTerminalCraftingPlanBase<ContainerTerminalCraftingPlan> {

    /**
     * The plans the widgets were last built from, compared by identity on every tick.
     */
    @Nullable
    private ITerminalCraftingPlan<?> shownCraftingPlan;
    @Nullable
    private ITerminalCraftingPlanFlat<?> shownCraftingPlanFlat;

    public ContainerScreenTerminalCraftingPlan(ContainerTerminalCraftingPlan container, Inventory inventory, Component title) {
        super(container, inventory, title);
        this.shownCraftingPlan = container.getCraftingPlan();
        this.shownCraftingPlanFlat = container.getCraftingPlanFlat();
    }

    @Nullable
    @Override
    protected ITerminalCraftingPlan getCraftingPlan() {
        return getMenu().getCraftingPlan();
    }

    @Nullable
    @Override
    protected ITerminalCraftingPlanFlat getCraftingPlanFlat() {
        return getMenu().getCraftingPlanFlat();
    }

    @Override
    protected IGuiCraftingPlanView createTreeView() {
        return new GuiCraftingPlan(this, getCraftingPlan(), leftPos, topPos, 9, 18, imageWidth - 18, imageHeight - 44);
    }

    @Override
    protected IGuiCraftingPlanView createFlatView() {
        return new GuiCraftingPlan(this, getCraftingPlanFlat(), leftPos, topPos, 9, 18, imageWidth - 18, imageHeight - 44);
    }

    @Override
    protected boolean isLive() {
        return getMenu().isLive();
    }

    @Override
    protected String getEmptyMessage() {
        return "gui.integratedterminals.craftingplan.empty";
    }

    @Override
    protected void onEscape() {
        this.onClose();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (this.shownCraftingPlan != getCraftingPlan() || this.shownCraftingPlanFlat != getCraftingPlanFlat()) {
            this.shownCraftingPlan = getCraftingPlan();
            this.shownCraftingPlanFlat = getCraftingPlanFlat();
            this.init();
        }
    }
}
