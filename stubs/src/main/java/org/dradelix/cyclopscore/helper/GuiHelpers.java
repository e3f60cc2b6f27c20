/*
 * Replacement for the org.dradelix.cyclopscore library's GuiHelpers, not the real one: the slot size and short
 * quantity strings.
 */
package org.dradelix.cyclopscore.helper;

public class GuiHelpers {

    public static final int SLOT_SIZE_INNER = 16;

    private static final String[] SUFFIXES = {"K", "M", "G"};

    /**
     * Below 1000 the number itself; above, in K, M or G with one decimal, cut off rather than
     * rounded and dropped when 0: 1500 gives "1.5K", 2000000 gives "2M".
     */
    public static String quantityToScaledString(long quantity) {
        if (quantity < 1000) {
            return Long.toString(quantity);
        }
        int suffix = 0;
        long unit = 1000;
        while (suffix < SUFFIXES.length - 1 && quantity / 1000 >= unit) {
            unit *= 1000;
            suffix++;
        }
        long tenths = quantity / (unit / 10);
        return tenths / 10 + (tenths % 10 == 0 ? "" : "." + tenths % 10) + SUFFIXES[suffix];
    }
}
