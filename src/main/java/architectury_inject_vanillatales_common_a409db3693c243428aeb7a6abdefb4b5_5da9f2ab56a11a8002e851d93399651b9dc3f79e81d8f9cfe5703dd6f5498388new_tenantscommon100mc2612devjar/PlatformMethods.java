/*
 * Reports the name of the loader this build targets, which is always neoforge.
 */
package architectury_inject_vanillatales_common_a409db3693c243428aeb7a6abdefb4b5_5da9f2ab56a11a8002e851d93399651b9dc3f79e81d8f9cfe5703dd6f5498388new_tenantscommon100mc2612devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
