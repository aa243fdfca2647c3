// Stand-in for Minecraft (not its code): a namespaced id such as minecraft:text_display.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
