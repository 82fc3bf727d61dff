/*
 * Stand-in for Minecraft's StructurePieceType: the piece types the project and the host name.
 */
package net.minecraft.world.level.levelgen.structure.pieces;

/** A kind of structure piece, compared by identity. */
public final class StructurePieceType {
    public static final StructurePieceType STRONGHOLD_FIVE_CROSSING = new StructurePieceType("SH5C");
    public static final StructurePieceType STRONGHOLD_LIBRARY = new StructurePieceType("SHLi");
    public static final StructurePieceType STRONGHOLD_PORTAL_ROOM = new StructurePieceType("SHPR");
    public static final StructurePieceType STRONGHOLD_PRISON_HALL = new StructurePieceType("SHPH");
    public static final StructurePieceType STRONGHOLD_ROOM_CROSSING = new StructurePieceType("SHRC");
    public static final StructurePieceType STRONGHOLD_STRAIGHT = new StructurePieceType("SHS");
    public static final StructurePieceType JUNGLE_PYRAMID_PIECE = new StructurePieceType("TeJP");
    public static final StructurePieceType SWAMPLAND_HUT = new StructurePieceType("TeSH");
    public static final StructurePieceType RUINED_PORTAL = new StructurePieceType("RUPO");
    public static final StructurePieceType WOODLAND_MANSION_PIECE = new StructurePieceType("WMP");

    private final String id;

    private StructurePieceType(String id) {
        this.id = id;
    }

    /** @return the id the piece is saved under */
    public String id() {
        return id;
    }
}
