/*
 * Stand-in for NeoForge's FMLPaths: the loader's folders, under the game directory (the working
 * directory here).
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Loader folders. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** @return the folder's absolute path */
    public Path get() {
        return Path.of("").toAbsolutePath().resolve(relative);
    }
}
