/*
 * Stand-in for Minecraft's Identifier: a namespaced id such as minecraft:stone.
 */
package net.minecraft.resources;

/** A namespace and a path. */
public record Identifier(String namespace, String path) {
    /** The namespace of every vanilla id. */
    public static final String DEFAULT_NAMESPACE = "minecraft";

    /** @return the id with the given namespace and path */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** @return the id in the minecraft namespace */
    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /** @return the id written as namespace:path, the namespace defaulting to minecraft */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    /** @return the namespace */
    public String getNamespace() {
        return namespace;
    }

    /** @return the path */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
