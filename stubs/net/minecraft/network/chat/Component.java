/*
 * Stand-in for Minecraft's Component: display text, plain or translatable with a fallback that the
 * stand-in always shows (it has no language files).
 */
package net.minecraft.network.chat;

import java.util.Arrays;

/** A piece of text. */
public final class Component {
    private final String key;
    private final String text;

    private Component(String key, String text) {
        this.key = key;
        this.text = text;
    }

    /** @return plain text */
    public static Component literal(String text) {
        return new Component(null, text);
    }

    /** @return translatable text shown through its fallback, %s filled with the arguments */
    public static Component translatableWithFallback(String key, String fallback, Object... args) {
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        return new Component(key, String.format(fallback, shown));
    }

    /** @return the shown text */
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && text.equals(c.text) && java.util.Objects.equals(key, c.key);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
