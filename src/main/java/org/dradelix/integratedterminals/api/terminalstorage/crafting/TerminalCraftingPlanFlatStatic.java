/*
 * A fixed flat crafting plan: all values are given to the constructor and returned as they are.
 * Entry is the matching fixed ingredient entry.
 */
package org.dradelix.integratedterminals.api.terminalstorage.crafting;

import java.util.List;

import javax.annotation.Nullable;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;

/**
 * A static flat crafting plan.
 * @param <I> The type of the job id.
 */
public class TerminalCraftingPlanFlatStatic<I> implements ITerminalCraftingPlanFlat<I> {

    /**
     * The list is kept as given, not copied, so a caller that changes it later changes what
     * getEntries returns.
     */
    private final List<ITerminalCraftingPlanFlat.IEntry> entries;
    private final TerminalCraftingJobStatus status;
    /**
     * The quantity still to craft for the whole plan.
     */
    private final long craftingQuantityRemaining;
    /**
     * A translation key, such as one of TerminalCraftingPlanStatic.Label's messages.
     */
    private final String unlocalizedLabel;
    private final long tickDuration;
    /**
     * Duration estimates in ticks; the example host passes -1 when its file gives none.
     */
    private final long estimatedTickDurationTotal;
    private final long estimatedTickDurationRemaining;
    /**
     * -1 means no channel.
     */
    private final int channel;
    @Nullable
    private final String initiatorName;

    /**
     * Nothing is checked: null lists, a null status or negative numbers are stored and returned
     * exactly as passed.
     */
    public TerminalCraftingPlanFlatStatic(List<ITerminalCraftingPlanFlat.IEntry> entries, TerminalCraftingJobStatus status,
                                          long craftingQuantityRemaining, String unlocalizedLabel, long tickDuration,
                                          long estimatedTickDurationTotal, long estimatedTickDurationRemaining,
                                          int channel, @Nullable String initiatorName) {
        this.entries = entries;
        this.status = status;
        this.craftingQuantityRemaining = craftingQuantityRemaining;
        this.unlocalizedLabel = unlocalizedLabel;
        this.tickDuration = tickDuration;
        this.estimatedTickDurationTotal = estimatedTickDurationTotal;
        this.estimatedTickDurationRemaining = estimatedTickDurationRemaining;
        this.channel = channel;
        this.initiatorName = initiatorName;
    }

    @Override
    public List<ITerminalCraftingPlanFlat.IEntry> getEntries() {
        return this.entries;
    }

    @Override
    public TerminalCraftingJobStatus getStatus() {
        return this.status;
    }

    @Override
    public long getCraftingQuantityRemaining() {
        return this.craftingQuantityRemaining;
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
     * A static flat plan entry.
     */
    public static class Entry implements ITerminalCraftingPlanFlat.IEntry {

        /**
         * The ingredient this entry counts; its three quantities are independent and not required
         * to add up.
         */
        private final IPrototypedIngredient<?, ?> instance;
        private final long quantityInStorage;
        private final long quantityToCraft;
        private final long quantityMissing;

        /**
         * Values are stored unchecked, so a zero or negative quantity is returned as given.
         */
        public Entry(IPrototypedIngredient<?, ?> instance, long quantityInStorage, long quantityToCraft, long quantityMissing) {
            this.instance = instance;
            this.quantityInStorage = quantityInStorage;
            this.quantityToCraft = quantityToCraft;
            this.quantityMissing = quantityMissing;
        }

        @Override
        public IPrototypedIngredient<?, ?> getInstance() {
            return this.instance;
        }

        @Override
        public long getQuantityInStorage() {
            return this.quantityInStorage;
        }

        @Override
        public long getQuantityToCraft() {
            return this.quantityToCraft;
        }

        @Override
        public long getQuantityMissing() {
            return this.quantityMissing;
        }
    }
}
