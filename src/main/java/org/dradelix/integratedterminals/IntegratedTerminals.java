/*
 * The mod's start-up class: constructed once by the host, it attaches the ingredient drawing
 * handlers to their ingredient components.
 */
package org.dradelix.integratedterminals;

import org.dradelix.commoncapabilities.api.ingredient.IngredientComponent;
import org.dradelix.integratedterminals.capability.ingredient.IngredientComponentTerminalStorageHandlerItemStack;

/**
 * The mod.
 */
public class IntegratedTerminals {

    public IntegratedTerminals() {
        IngredientComponent.ITEMSTACK.setCapability(Capabilities.IngredientComponentTerminalStorageHandler.INGREDIENT,
                new IngredientComponentTerminalStorageHandlerItemStack());
    }
}
