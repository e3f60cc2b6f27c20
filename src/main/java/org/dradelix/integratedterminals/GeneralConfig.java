/*
 * The general settings of the mod.
 */
package org.dradelix.integratedterminals;

/**
 * General settings.
 */
public class GeneralConfig {

    /**
     * If the tree list view of crafting plans can be selected.
     */
    public static boolean craftingPlanTreeListEnabled = true;
}
