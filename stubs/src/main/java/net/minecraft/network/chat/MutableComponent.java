/*
 * Stand-in for Minecraft's MutableComponent, not the real class: a literal text, or a language key
 * whose entry is formatted with its arguments; withStyle keeps the last colour given.
 */
package net.minecraft.network.chat;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {

    private final String text;
    /**
     * Null for a literal; otherwise the text is a language key.
     */
    @Nullable
    private final Object[] args;
    @Nullable
    private Integer color;

    MutableComponent(String text, @Nullable Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            if (format.getColor() != null) {
                this.color = format.getColor();
            }
        }
        return this;
    }

    @Override
    public String getString() {
        if (this.args == null) {
            return this.text;
        }
        Object[] values = Arrays.stream(this.args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
        return String.format(Language.getInstance().getOrDefault(this.text), values);
    }

    @Nullable
    @Override
    public Integer getColor() {
        return this.color;
    }
}
