/*
 * Prepares and draws the header above a crafting plan: a title, plus half-scale lines for job
 * duration, the estimated or remaining duration, the crafting channel and the initiator. The
 * constructor turns a plan's status into display flags once, and the two forPlan factories adapt
 * tree and flat plans to it, differing only in which quantity decides completion. drawBackground
 * paints the text each frame and drawForeground adds the estimate's tooltip at the same spot, so
 * both must be called with the same x and y.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.dradelix.cyclopscore.helper.L10NHelpers;
import org.dradelix.cyclopscore.helper.RenderHelpers;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingPlanStatic;

/**
 * A reusable header for crafting plan contexts.
 */
public class GuiCraftingPlanHeader {

    private static final String LABEL_COMPLETED = "gui.integratedterminals.terminal_storage.craftingplan.label.completed";

    private final String label;
    private final long tickDuration;
    private final long estimatedTickDuration;
    /**
     * True once the job has left UNSTARTED; it chooses both which duration is stored and which
     * translation key formats it.
     */
    private final boolean estimatedTickDurationRemaining;
    private final boolean showEstimatedTickDuration;
    private final int channel;
    @Nullable
    private final String initiatorName;
    private final boolean showDurations;

    /**
     * While the label is the running label and completed is set, the title switches to the
     * completed label and durations are hidden. Any status other than UNSTARTED switches the
     * estimate to the remaining time, and the estimate is shown only when status.isValid().
     */
    public GuiCraftingPlanHeader(String unlocalizedLabel, TerminalCraftingJobStatus status, boolean completed, long tickDuration,
                                 long estimatedTickDurationTotal, long estimatedTickDurationRemaining, int channel,
                                 @Nullable String initiatorName) {
        boolean running = TerminalCraftingPlanStatic.Label.RUNNING.getUnlocalizedMessage().equals(unlocalizedLabel);
        this.label = L10NHelpers.localize(completed && running? LABEL_COMPLETED : unlocalizedLabel);
        this.showDurations = !(completed && running);
        this.tickDuration = tickDuration;
        this.estimatedTickDurationRemaining = status != TerminalCraftingJobStatus.UNSTARTED;
        this.estimatedTickDuration = this.estimatedTickDurationRemaining ? estimatedTickDurationRemaining : estimatedTickDurationTotal;
        this.showEstimatedTickDuration = status.isValid();
        this.channel = channel;
        this.initiatorName = initiatorName;
    }

    /**
     * Completed means FINISHED with a crafting quantity of zero; a finished plan with quantity
     * left keeps its own label.
     */
    public static GuiCraftingPlanHeader forPlan(ITerminalCraftingPlan<?> craftingPlan) {
        return new GuiCraftingPlanHeader(craftingPlan.getUnlocalizedLabel(),
                craftingPlan.getStatus(), craftingPlan.getStatus() == TerminalCraftingJobStatus.FINISHED
                && craftingPlan.getCraftingQuantity() == 0, craftingPlan.getTickDuration(),
                craftingPlan.getEstimatedTickDurationTotal(), craftingPlan.getEstimatedTickDurationRemaining(),
                craftingPlan.getChannel(), craftingPlan.getInitiatorName());
    }

    /**
     * Same as the tree variant, except that completion checks getCraftingQuantityRemaining.
     */
    public static GuiCraftingPlanHeader forPlan(ITerminalCraftingPlanFlat<?> craftingPlan) {
        return new GuiCraftingPlanHeader(craftingPlan.getUnlocalizedLabel(),
                craftingPlan.getStatus(), craftingPlan.getStatus() == TerminalCraftingJobStatus.FINISHED
                && craftingPlan.getCraftingQuantityRemaining() == 0, craftingPlan.getTickDuration(),
                craftingPlan.getEstimatedTickDurationTotal(), craftingPlan.getEstimatedTickDurationRemaining(),
                craftingPlan.getChannel(), craftingPlan.getInitiatorName());
    }

    public void drawBackground(GuiGraphics guiGraphics, int x, int y, int width) {
        Font fontRenderer = Minecraft.getInstance().font;
        // The right-hand column starts 38 pixels in from the right edge, so x=10 and width=200
        // give 172, while left-side text starts at x-4.
        int rightX = x + width - 38;
        guiGraphics.drawCenteredString(fontRenderer, this.label, x + width / 2 - 1, y - 13, 16777215);

        // When durations are shown, the first row at y-14 holds the job and estimated durations,
        // which pushes channel and initiator down to y-8; otherwise they move up into the empty
        // first row.
        int secondLineY = showDurations ? y - 8 : y - 14;

        // Duration of the job
        if (showDurations && tickDuration >= 0) {
            // A negative tickDuration draws nothing here.
            String durationString = GuiCraftingPlan.getDurationString(tickDuration);
            RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), fontRenderer, durationString,
                    rightX, y - 14, 0.5F, 16777215,
                    true, Font.DisplayMode.NORMAL);
        }

        // Channel info
        if (channel != -1) {
            // A channel of -1 skips this line entirely.
            String channelString = L10NHelpers.localize("gui.integratedterminals.terminal_crafting_job.craftingplan.crafting_channel", channel);
            RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), fontRenderer, channelString,
                    rightX, secondLineY,
                    0.5F, 16777215,
                    true, Font.DisplayMode.NORMAL);
        }

        // Initiator name
        if (initiatorName != null) {
            String initiatorString = L10NHelpers.localize("gui.integratedterminals.terminal_crafting_job.craftingplan.owner", initiatorName);
            RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), fontRenderer, initiatorString,
                    x - 4, secondLineY,
                    0.5F, 16777215,
                    true, Font.DisplayMode.NORMAL);
        }

        // Duration of the crafting plan estimate
        if (showDurations && showEstimatedTickDuration) {
            RenderHelpers.drawScaledString(guiGraphics.pose(), guiGraphics.bufferSource(), fontRenderer,
                    getEstimatedDurationString(), x - 4, y - 14, 0.5F,
                    16777215, true, Font.DisplayMode.NORMAL);
        }
    }

    public void drawForeground(AbstractContainerScreen parentGui, GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // Duration estimate
        if (showDurations && showEstimatedTickDuration) {
            // Uses the same string and position as the estimate drawn in drawBackground, so the
            // two must move together.
            GuiCraftingPlan.drawUnknownDurationTooltip(parentGui, guiGraphics, getEstimatedDurationString(),
                    estimatedTickDuration, x - 4, y - 14, mouseX, mouseY);
        }
    }

    protected String getEstimatedDurationString() {
        // Picks the remaining-time key once the job has started and the estimate key before that,
        // formatting estimatedTickDuration with it.
        return GuiCraftingPlan.getDurationString(estimatedTickDurationRemaining
                        ? "gui.integratedterminals.terminal_crafting_job.craftingplan.duration.remaining"
                        : "gui.integratedterminals.terminal_crafting_job.craftingplan.duration.estimate",
                estimatedTickDuration);
    }
}
