// Stand-in for Minecraft (not its code): chat text, kept as a plain string with its colour codes.
package net.minecraft.network.chat;

public final class Component {
    private final StringBuilder text;

    private Component(String text) { this.text = new StringBuilder(text); }

    public static Component literal(String text) { return new Component(text); }

    public Component append(Component other) {
        text.append(other.text);
        return this;
    }

    public String getString() { return text.toString(); }
}
