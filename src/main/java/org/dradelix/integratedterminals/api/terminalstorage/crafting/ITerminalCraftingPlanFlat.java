/*
 * A crafting plan flattened into one entry per ingredient, each with the quantities found in
 * storage, to craft and missing, plus the same header data as the tree form.
 */
package org.dradelix.integratedterminals.api.terminalstorage.crafting;

import java.util.List;

import javax.annotation.Nullable;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;

/**
 * A flat crafting plan.
 * @param <I> The type of the job id.
 */
public interface ITerminalCraftingPlanFlat<I> {

    List<ITerminalCraftingPlanFlat.IEntry> getEntries();

    TerminalCraftingJobStatus getStatus();

    long getCraftingQuantityRemaining();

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

    /**
     * One ingredient of the plan with its quantities.
     */
    public static interface IEntry {

        IPrototypedIngredient<?, ?> getInstance();

        long getQuantityInStorage();

        long getQuantityToCraft();

        long getQuantityMissing();
    }
}
