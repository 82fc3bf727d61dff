/*
 * Stand-in for Architectury's @ExpectPlatform: marks a static method whose body the build replaces
 * with a call to the loader's own implementation; Transformed marks one that was replaced.
 */
package dev.architectury.injectables.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method each loader implements. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ExpectPlatform {
    /** A method already pointed at its loader's implementation. */
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface Transformed {
    }
}
