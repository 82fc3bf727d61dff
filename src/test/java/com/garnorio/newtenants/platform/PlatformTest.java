/*
 * Tests the platform hooks: common code gets the loader's config directory, and the Architectury
 * hook names the loader it targets.
 */
package com.garnorio.newtenants.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import architectury_inject_vanillatales_common_a409db3693c243428aeb7a6abdefb4b5_5da9f2ab56a11a8002e851d93399651b9dc3f79e81d8f9cfe5703dd6f5498388new_tenantscommon100mc2612devjar.PlatformMethods;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class PlatformTest {

    @Test
    void givesTheLoadersConfigDirectory() {
        assertEquals(FMLPaths.CONFIGDIR.get(), ConfigDirectory.get());
    }

    @Test
    void namesTheNeoForgeTarget() {
        assertEquals("neoforge", PlatformMethods.getCurrentTarget());
    }
}
