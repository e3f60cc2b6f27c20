/*
 * Replacement for the org.dradelix.commoncapabilities library's IIngredientMatcher, not the real one: what an
 * ingredient component knows about its instances.
 */
package org.dradelix.commoncapabilities.api.ingredient;

/**
 * @param <T> The instance type.
 * @param <M> The matching condition type.
 */
public interface IIngredientMatcher<T, M> {
    boolean isEmpty(T instance);

    long getQuantity(T instance);

    String localize(T instance);
}
