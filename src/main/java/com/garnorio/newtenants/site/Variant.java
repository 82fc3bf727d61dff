/*
 * The two ways a site can go: held by a hostile garrison, or home to friendly tenants.
 */
package com.garnorio.newtenants.site;

/**
 * Which kind of tenants a site has; rolled once per site and saved with its record.
 */
public enum Variant {
    /** Villagers (or other peaceful tenants) move in, and the place is furnished and lit. */
    FRIENDLY,
    /** A garrison holds the site until it is beaten or resolved. */
    HOSTILE
}
