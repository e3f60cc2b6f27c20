/*
 * Replacement for the org.dradelix.commoncapabilities library's IngredientComponent, not the real one: a kind of
 * ingredient with its matcher and the capabilities attached to it, plus the item stack component.
 */
package org.dradelix.commoncapabilities.api.ingredient;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * @param <T> The instance type.
 * @param <M> The matching condition type.
 */
public class IngredientComponent<T, M> {

    /**
     * Item stacks, whose quantity is the count and whose name is the hover name.
     */
    public static final IngredientComponent<ItemStack, Integer> ITEMSTACK = new IngredientComponent<>("minecraft:itemstack",
            new IIngredientMatcher<ItemStack, Integer>() {
                @Override
                public boolean isEmpty(ItemStack instance) {
                    return instance.isEmpty();
                }

                @Override
                public long getQuantity(ItemStack instance) {
                    return instance.getCount();
                }

                @Override
                public String localize(ItemStack instance) {
                    return instance.getHoverName().getString();
                }
            });

    private final String name;
    private final IIngredientMatcher<T, M> matcher;
    private final Map<IngredientComponentCapability<?>, Object> capabilities = Maps.newHashMap();

    public IngredientComponent(String name, IIngredientMatcher<T, M> matcher) {
        this.name = name;
        this.matcher = matcher;
    }

    /**
     * Raw on purpose: callers hold components as IngredientComponent<?, ?> and pass a prototype
     * captured separately, which a typed matcher would not accept.
     */
    public IIngredientMatcher getMatcher() {
        return this.matcher;
    }

    @SuppressWarnings("unchecked")
    public <C> Optional<C> getCapability(IngredientComponentCapability<C> key) {
        return Optional.ofNullable((C) this.capabilities.get(key));
    }

    public <C> void setCapability(IngredientComponentCapability<C> key, C value) {
        this.capabilities.put(key, value);
    }
}
