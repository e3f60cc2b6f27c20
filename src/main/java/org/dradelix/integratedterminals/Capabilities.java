/*
 * The capability keys of the mod.
 */
package org.dradelix.integratedterminals;

import org.dradelix.commoncapabilities.api.ingredient.IngredientComponentCapability;
import org.dradelix.integratedterminals.api.ingredient.IIngredientComponentTerminalStorageHandler;

/**
 * Capability keys.
 */
public class Capabilities {

    public static class IngredientComponentTerminalStorageHandler {
        /**
         * The raw handler type lets callers pass instances of wildcard-typed ingredients.
         */
        public static final IngredientComponentCapability<IIngredientComponentTerminalStorageHandler> INGREDIENT =
                new IngredientComponentCapability<>("integratedterminals:ingredient_component_terminal_storage_handler");
    }
}
