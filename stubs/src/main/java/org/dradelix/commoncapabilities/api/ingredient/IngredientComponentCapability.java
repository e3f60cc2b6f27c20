/*
 * Replacement for the org.dradelix.commoncapabilities library's IngredientComponentCapability, not the real one:
 * a key for values of type C attached to ingredient components; keys are compared by identity.
 */
package org.dradelix.commoncapabilities.api.ingredient;

public class IngredientComponentCapability<C> {

    private final String name;

    public IngredientComponentCapability(String name) {
        this.name = name;
    }
}
