/*
 * Tests that common code gets the loader's config directory.
 */
package com.garnorio.newtenants.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ConfigDirectoryTest {

    @Test
    void givesTheLoadersConfigDirectory() {
        assertEquals(FMLPaths.CONFIGDIR.get(), ConfigDirectory.get());
    }
}
