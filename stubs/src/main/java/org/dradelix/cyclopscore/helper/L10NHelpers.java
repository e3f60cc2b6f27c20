/*
 * Replacement for the org.dradelix.cyclopscore library's L10NHelpers, not the real one: language entries
 * formatted with parameters.
 */
package org.dradelix.cyclopscore.helper;

import net.minecraft.locale.Language;

public class L10NHelpers {

    /**
     * The entry for the key, formatted with String.format when parameters are given.
     */
    public static String localize(String key, Object... params) {
        String entry = Language.getInstance().getOrDefault(key);
        return params.length == 0 ? entry : String.format(entry, params);
    }
}
