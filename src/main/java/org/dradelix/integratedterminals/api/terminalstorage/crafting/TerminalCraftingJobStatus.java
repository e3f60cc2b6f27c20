/*
 * The states a crafting job goes through, from unstarted to finished or failed. Each status has a
 * display colour, and INVALID and ERROR mark a job that can not complete.
 */
package org.dradelix.integratedterminals.api.terminalstorage.crafting;

/**
 * The status of a crafting job.
 */
public enum TerminalCraftingJobStatus {
    UNSTARTED(0xAAAAAA),
    QUEUEING(0xE8D020),
    PENDING_DEPENDENCIES(0xE8D020),
    PENDING_INPUTS(0xF08A10),
    INVALID_INPUTS(0xF08A10),
    PENDING_OUTPUT_STORAGE(0xF08A10),
    CRAFTING(0x2BAEE7),
    FINISHED(0x4CC24C),
    INVALID(0xE03030),
    ERROR(0xE03030);

    private final int color;

    TerminalCraftingJobStatus(int color) {
        this.color = color;
    }

    /**
     * @return False for INVALID and ERROR.
     */
    public boolean isValid() {
        return this != INVALID && this != ERROR;
    }

    /**
     * @return The display colour as an RGB int.
     */
    public int getColor() {
        return this.color;
    }
}
