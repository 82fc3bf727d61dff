/*
 * How RoomLights lights one piece of a site that is lit room by room.
 */
package com.garnorio.newtenants.site;

/**
 * Which ceiling lanterns a piece may get; every kind also gets the wall posts and standing
 * lanterns that RoomLights places wherever it is still dark.
 */
public enum RoomLighting {
    /** No ceiling lanterns. */
    WALL_ONLY,
    /** A chandelier of lanterns on chains under the ceiling. */
    CHANDELIER,
    /** Single lanterns hung on one chain link. */
    HANGING
}
