/*
 * Lays one bed for each villager among a site's tenants. Beds go against the walls of loaded
 * pieces that the story does not skip, the pieces of the preferred type first; within each group
 * the pieces take turns, one bed each, so the beds spread over the rooms instead of filling the
 * first one. A bed stands with its head at a wall spot, its foot on a free spot further into the
 * room, and open floor past the foot. Each head goes into the record's beds, so later beds keep
 * clear of it.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Util;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

/**
 * Beds for the villager tenants.
 */
final class Dormitory {

    /** Mixed with a piece index to shuffle that piece's wall spots. */
    private static final long BED_SALT = 0x6A09E667F3BCC909L;

    private Dormitory() {
    }

    /**
     * The bed a piece gets.
     */
    @FunctionalInterface
    interface BedPicker {
        /**
         * The bed block for the {@code number}th bed (from 0) laid in the piece at
         * {@code pieceIndex}.
         */
        Block bed(int pieceIndex, int number);
    }

    /**
     * Lays the beds all of one block, the pieces of the {@code preferred} type first, leaving out
     * the piece types in {@code skip}.
     */
    static void furnish(Site site, SiteRecord record, Block bed, @Nullable StructurePieceType preferred,
                        Set<StructurePieceType> skip) {
        furnish(site, record, (index, number) -> bed, preferred, piece -> skip.contains(piece.getType()), false);
    }

    /**
     * Lays one bed per villager tenant that has none yet.
     *
     * @param picker the bed block for each bed
     * @param preferred the piece type filled first, or {@code null} for none
     * @param skip the pieces that get no beds
     * @param preferredOnly whether only pieces of the preferred type get beds
     */
    static void furnish(Site site, SiteRecord record, BedPicker picker, @Nullable StructurePieceType preferred,
                        Predicate<StructurePiece> skip, boolean preferredOnly) {
        ServerLevel world = site.world();
        int wanted = villagers(world, record) - record.beds.size();
        if (wanted <= 0) {
            return;
        }
        List<StructurePiece> pieces = site.start().getPieces();
        List<Integer> first = new ArrayList<>();
        List<Integer> rest = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            StructurePiece piece = pieces.get(i);
            if (skip.test(piece) || !Interior.isLoaded(world, piece.getBoundingBox())) {
                continue;
            }
            if (preferred != null && piece.getType() == preferred) {
                first.add(i);
            } else if (preferred == null || !preferredOnly) {
                rest.add(i);
            }
        }
        wanted -= lay(site, record, pieces, first, picker, wanted);
        lay(site, record, pieces, rest, picker, wanted);
    }

    /**
     * Lays up to {@code wanted} beds in the given pieces, one per piece in turn, until the beds
     * are laid or no piece has room left.
     *
     * @return the number of beds laid
     */
    private static int lay(Site site, SiteRecord record, List<StructurePiece> pieces, List<Integer> indices,
                           BedPicker picker, int wanted) {
        List<Integer> open = new ArrayList<>(indices);
        int[] counts = new int[pieces.size()];
        int laid = 0;
        while (laid < wanted && !open.isEmpty()) {
            List<Integer> full = new ArrayList<>();
            for (int index : open) {
                if (laid >= wanted) {
                    break;
                }
                Block bed = picker.bed(index, counts[index]);
                if (layOne(site, record, index, pieces.get(index).getBoundingBox(), bed)) {
                    counts[index]++;
                    laid++;
                } else {
                    full.add(index);
                }
            }
            open.removeAll(full);
        }
        return laid;
    }

    /**
     * Lays one bed in the box at the first wall spot, in the piece's shuffled order, that has room
     * for it.
     *
     * @return whether a bed was laid
     */
    private static boolean layOne(Site site, SiteRecord record, int index, BoundingBox box, Block bed) {
        ServerLevel world = site.world();
        List<Inhabited.WallSpot> spots = Util.toShuffledList(Inhabited.wallSpots(site, record, box).stream(),
                site.random(BED_SALT ^ index));
        LongSet beds = Inhabited.bedCells(world, record);
        for (Inhabited.WallSpot spot : spots) {
            BlockPos head = spot.pos();
            // The head rests against the wall, so the bed faces the wall.
            Direction facing = spot.wall();
            BlockPos foot = head.relative(facing.getOpposite());
            BlockPos lane = foot.relative(facing.getOpposite());
            if (!box.isInside(foot) || !Inhabited.isFreeSpot(site, beds, foot)
                    || !Interior.isWalkable(world, lane) || beds.contains(lane.asLong())) {
                continue;
            }
            BlockState state = bed.defaultBlockState().setValue(BedBlock.FACING, facing);
            record.changes.set(world, foot, state.setValue(BedBlock.PART, BedPart.FOOT));
            record.changes.set(world, head, state.setValue(BedBlock.PART, BedPart.HEAD));
            record.beds.add(head);
            return true;
        }
        return false;
    }

    /** How many of the record's tenants are villagers loaded in the world. */
    private static int villagers(ServerLevel world, SiteRecord record) {
        int count = 0;
        for (UUID tenant : record.tenants) {
            if (world.getEntity(tenant) instanceof Villager) {
                count++;
            }
        }
        return count;
    }
}
