// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String key() { return key; }

    public Object[] args() { return args; }

    public ChatFormatting style() { return style; }

    /**
     * Replaces any earlier formatting, where the game merges it into the existing style.
     */
    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(Language.getInstance().getOrDefault(key), resolved);
    }

    @Override
    public boolean equals(Object o) {
        // Ignores the style, unlike the game's equality.
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key) && Arrays.equals(c.args, args);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args)); }

    @Override
    public String toString() { return getString(); }
}
