/*
 * NeoForge's side of ConfigDirectory: the config directory that the loader set up.
 */
package com.garnorio.newtenants.platform.neoforge;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The loader's config directory on NeoForge.
 */
public final class ConfigDirectoryImpl {
    private ConfigDirectoryImpl() {}

    /** @return NeoForge's config directory */
    public static Path get() {
        return FMLPaths.CONFIGDIR.get();
    }
}
