/*
 * A crafting plan as a tree: one node per crafting job, with its outputs, the job's status and
 * quantities, the ingredients it takes from storage or misses, and its child plans for the
 * ingredients that must be crafted first. The root also carries the header data: label, durations,
 * channel and initiator.
 */
package org.dradelix.integratedterminals.api.terminalstorage.crafting;

import java.util.List;

import javax.annotation.Nullable;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;

/**
 * A crafting plan node with its dependencies.
 * @param <I> The type of the job id.
 */
public interface ITerminalCraftingPlan<I> {

    I getId();

    /**
     * @return The plans that must be crafted before this one.
     */
    List<ITerminalCraftingPlan<I>> getDependencies();

    List<IPrototypedIngredient<?, ?>> getOutputs();

    TerminalCraftingJobStatus getStatus();

    /**
     * @return The quantity still to craft.
     */
    long getCraftingQuantity();

    long getCraftingQuantityTotal();

    /**
     * @return The ingredients taken from storage.
     */
    List<IPrototypedIngredient<?, ?>> getStorageIngredients();

    /**
     * @return One list of alternatives per missing ingredient.
     */
    List<List<IPrototypedIngredient<?, ?>>> getLastMissingIngredients();

    String getUnlocalizedLabel();

    long getTickDuration();

    long getEstimatedTickDurationTotal();

    long getEstimatedTickDurationRemaining();

    /**
     * @return The crafting channel, or -1 for none.
     */
    int getChannel();

    @Nullable
    String getInitiatorName();
}
