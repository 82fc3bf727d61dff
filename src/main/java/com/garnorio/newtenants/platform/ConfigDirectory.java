/*
 * Gives common code the loader's config directory through one static call, which here hands off to
 * the NeoForge ConfigDirectoryImpl and returns its path unchanged.
 */
package com.garnorio.newtenants.platform;

import com.garnorio.newtenants.platform.neoforge.ConfigDirectoryImpl;

import dev.architectury.injectables.annotations.ExpectPlatform;

import java.nio.file.Path;

/**
 * The loader's config directory, without depending on Fabric or NeoForge to find it.
 */
public final class ConfigDirectory {
    private ConfigDirectory() {}

    /** @return the directory for this loader's config files */
    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static Path get() {
        return ConfigDirectoryImpl.get();
    }
}
