/*
 * Replacement for the org.dradelix.commoncapabilities library's IPrototypedIngredient, not the real one: an
 * instance of an ingredient component with a matching condition.
 */
package org.dradelix.commoncapabilities.api.ingredient;

public interface IPrototypedIngredient<T, M> {
    IngredientComponent<T, M> getComponent();

    T getPrototype();

    M getCondition();
}
