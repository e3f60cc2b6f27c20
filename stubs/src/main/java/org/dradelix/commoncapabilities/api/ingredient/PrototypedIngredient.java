/*
 * Replacement for the org.dradelix.commoncapabilities library's PrototypedIngredient, not the real one: a plain
 * holder of a component, a prototype and a condition.
 */
package org.dradelix.commoncapabilities.api.ingredient;

public class PrototypedIngredient<T, M> implements IPrototypedIngredient<T, M> {

    private final IngredientComponent<T, M> component;
    private final T prototype;
    private final M condition;

    public PrototypedIngredient(IngredientComponent<T, M> component, T prototype, M condition) {
        this.component = component;
        this.prototype = prototype;
        this.condition = condition;
    }

    @Override
    public IngredientComponent<T, M> getComponent() {
        return this.component;
    }

    @Override
    public T getPrototype() {
        return this.prototype;
    }

    @Override
    public M getCondition() {
        return this.condition;
    }
}
