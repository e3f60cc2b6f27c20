/*
 * A fixed crafting plan node: all values are given to the constructor and returned as they are.
 * Label holds the translation keys of the plan titles.
 */
package org.dradelix.integratedterminals.api.terminalstorage.crafting;

import java.util.List;

import javax.annotation.Nullable;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;

/**
 * A static crafting plan.
 * @param <I> The type of the job id.
 */
public class TerminalCraftingPlanStatic<I> implements ITerminalCraftingPlan<I> {

    /**
     * The job id, a String in the example host.
     */
    private final I id;
    /**
     * Child plans that craft this node's inputs; a leaf has an empty list, and the tree is only as
     * deep as these lists reach.
     */
    private final List<ITerminalCraftingPlan<I>> dependencies;
    private final List<IPrototypedIngredient<?, ?>> outputs;
    private final TerminalCraftingJobStatus status;
    /**
     * What is still to craft, next to craftingQuantityTotal for the whole job, for example 0 of 64
     * once finished.
     */
    private final long craftingQuantity;
    private final long craftingQuantityTotal;
    /**
     * Ingredients taken straight from storage rather than crafted.
     */
    private final List<IPrototypedIngredient<?, ?>> storageIngredients;
    /**
     * One inner list per missing ingredient, each holding the alternatives that would satisfy it.
     */
    private final List<List<IPrototypedIngredient<?, ?>>> lastMissingIngredients;
    /**
     * A translation key, usually a Label's message, not display text.
     */
    private final String unlocalizedLabel;
    private final long tickDuration;
    private final long estimatedTickDurationTotal;
    /**
     * Tick estimates; the example host uses -1 when its file gives none.
     */
    private final long estimatedTickDurationRemaining;
    /**
     * -1 means no channel.
     */
    private final int channel;
    @Nullable
    private final String initiatorName;

    /**
     * All arguments, lists included, are stored without copying or checks, so later changes to a
     * passed list show through the getters.
     */
    public TerminalCraftingPlanStatic(I id, List<ITerminalCraftingPlan<I>> dependencies,
                                      List<IPrototypedIngredient<?, ?>> outputs, TerminalCraftingJobStatus status,
                                      long craftingQuantity, long craftingQuantityTotal,
                                      List<IPrototypedIngredient<?, ?>> storageIngredients,
                                      List<List<IPrototypedIngredient<?, ?>>> lastMissingIngredients,
                                      String unlocalizedLabel, long tickDuration, long estimatedTickDurationTotal,
                                      long estimatedTickDurationRemaining, int channel, @Nullable String initiatorName) {
        this.id = id;
        this.dependencies = dependencies;
        this.outputs = outputs;
        this.status = status;
        this.craftingQuantity = craftingQuantity;
        this.craftingQuantityTotal = craftingQuantityTotal;
        this.storageIngredients = storageIngredients;
        this.lastMissingIngredients = lastMissingIngredients;
        this.unlocalizedLabel = unlocalizedLabel;
        this.tickDuration = tickDuration;
        this.estimatedTickDurationTotal = estimatedTickDurationTotal;
        this.estimatedTickDurationRemaining = estimatedTickDurationRemaining;
        this.channel = channel;
        this.initiatorName = initiatorName;
    }

    @Override
    public I getId() {
        return this.id;
    }

    @Override
    public List<ITerminalCraftingPlan<I>> getDependencies() {
        return this.dependencies;
    }

    @Override
    public List<IPrototypedIngredient<?, ?>> getOutputs() {
        return this.outputs;
    }

    @Override
    public TerminalCraftingJobStatus getStatus() {
        return this.status;
    }

    @Override
    public long getCraftingQuantity() {
        return this.craftingQuantity;
    }

    @Override
    public long getCraftingQuantityTotal() {
        return this.craftingQuantityTotal;
    }

    @Override
    public List<IPrototypedIngredient<?, ?>> getStorageIngredients() {
        return this.storageIngredients;
    }

    @Override
    public List<List<IPrototypedIngredient<?, ?>>> getLastMissingIngredients() {
        return this.lastMissingIngredients;
    }

    @Override
    public String getUnlocalizedLabel() {
        return this.unlocalizedLabel;
    }

    @Override
    public long getTickDuration() {
        return this.tickDuration;
    }

    @Override
    public long getEstimatedTickDurationTotal() {
        return this.estimatedTickDurationTotal;
    }

    @Override
    public long getEstimatedTickDurationRemaining() {
        return this.estimatedTickDurationRemaining;
    }

    @Override
    public int getChannel() {
        return this.channel;
    }

    @Nullable
    @Override
    public String getInitiatorName() {
        return this.initiatorName;
    }

    /**
     * The plan titles.
     */
    public static enum Label {
        /**
         * The example host picks a constant by upper-casing the file's label, so only these three
         * names are accepted there.
         */
        VALID("gui.integratedterminals.terminal_storage.craftingplan.label.valid"),
        INCOMPLETE("gui.integratedterminals.terminal_storage.craftingplan.label.incomplete"),
        RUNNING("gui.integratedterminals.terminal_storage.craftingplan.label.running");

        private final String unlocalizedMessage;

        Label(String unlocalizedMessage) {
            this.unlocalizedMessage = unlocalizedMessage;
        }

        /**
         * The stored translation key, which plans keep as their unlocalized label.
         */
        public String getUnlocalizedMessage() {
            return this.unlocalizedMessage;
        }
    }
}
