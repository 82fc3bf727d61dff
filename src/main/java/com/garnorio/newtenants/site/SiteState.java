/*
 * The level's saved data for New Tenants: one SiteRecord per site, by the site's key. The data
 * storage loads it through TYPE when it is first asked for and saves it when it is dirty. The
 * codec goes through one CompoundTag, with a compound per site holding every field of its record.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.NewTenants;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

/**
 * Every site record of one level, saved with the level.
 */
public final class SiteState extends SavedData {
    /** Reads and writes the whole state as one compound tag. */
    static final Codec<SiteState> CODEC = CompoundTag.CODEC.xmap(SiteState::load, SiteState::save);

    /** How the level's data storage finds, creates and saves the state. */
    static final SavedDataType<SiteState> TYPE = new SavedDataType<>("new_tenants_sites", SiteState::new, CODEC, null);

    private static final String SITES = "sites";
    private static final String VARIANT = "variant";
    private static final String MOVED_IN = "moved_in";
    private static final String RESOLVED = "resolved";
    private static final String LEADER = "leader";
    private static final String TENANTS = "tenants";
    private static final String COMPANIONS = "companions";
    private static final String FURNISHED = "furnished_pieces";
    private static final String LIT = "lit_pieces";
    private static final String BEDS = "beds";
    private static final String LIGHTS = "lights";
    private static final String CHANGES = "changes";
    private static final String LAST_DAWN = "last_dawn";
    private static final String LOOT_CHESTS = "loot_chests";

    /** Records by site key, in the order the sites were found. */
    private final Map<Long, SiteRecord> records = new LinkedHashMap<>();

    /** An empty state, for a level with no sites saved yet. */
    public SiteState() {
    }

    /**
     * The level's state, loaded from its data storage or made empty there.
     *
     * @param world the level whose sites are wanted
     */
    public static SiteState get(ServerLevel world) {
        return world.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * The record of a site.
     *
     * @param key the site's key
     * @return the record, or null when the site has none yet
     */
    @Nullable
    public SiteRecord get(long key) {
        return records.get(key);
    }

    /**
     * Makes and keeps a new record for a site, and marks the state to be saved.
     *
     * @param key     the site's key
     * @param variant the site's variant
     * @return the new record
     */
    public SiteRecord create(long key, Variant variant) {
        SiteRecord record = new SiteRecord(variant);
        records.put(key, record);
        setDirty();
        return record;
    }

    /** @return every record by site key, read-only */
    public Map<Long, SiteRecord> records() {
        return Collections.unmodifiableMap(records);
    }

    /** Writes every record into one tag, each under its key as a decimal string. */
    private CompoundTag save() {
        CompoundTag sites = new CompoundTag();
        records.forEach((key, record) -> sites.put(Long.toString(key), saveRecord(record)));
        CompoundTag tag = new CompoundTag();
        tag.put(SITES, sites);
        return tag;
    }

    /** Reads a state written by {@link #save()}; keys that are not numbers are skipped. */
    private static SiteState load(CompoundTag tag) {
        SiteState state = new SiteState();
        CompoundTag sites = tag.getCompoundOrEmpty(SITES);
        for (String key : sites.keySet()) {
            try {
                state.records.put(Long.parseLong(key), loadRecord(sites.getCompoundOrEmpty(key)));
            } catch (NumberFormatException e) {
                NewTenants.LOGGER.warn("skipping saved site with key {}", key);
            }
        }
        return state;
    }

    private static CompoundTag saveRecord(SiteRecord record) {
        CompoundTag tag = new CompoundTag();
        tag.putString(VARIANT, record.variant.name());
        tag.putBoolean(MOVED_IN, record.movedIn);
        tag.putBoolean(RESOLVED, record.resolved);
        if (record.leader != null) {
            tag.putLongArray(LEADER, uuids(List.of(record.leader)));
        }
        tag.putLongArray(TENANTS, uuids(record.tenants));
        tag.putLongArray(COMPANIONS, uuids(record.companions));
        tag.putIntArray(FURNISHED, record.furnishedPieces.toIntArray());
        tag.putIntArray(LIT, record.litPieces.toIntArray());
        tag.putLongArray(BEDS, positions(record.beds));
        tag.putLongArray(LIGHTS, positions(new ArrayList<>(record.lights)));
        tag.putLongArray(CHANGES, record.changes.toLongArray());
        tag.putLong(LAST_DAWN, record.lastDawn);
        tag.putBoolean(LOOT_CHESTS, record.lootChests);
        return tag;
    }

    private static SiteRecord loadRecord(CompoundTag tag) {
        SiteRecord record = new SiteRecord(variant(tag.getStringOr(VARIANT, "")));
        record.movedIn = tag.getBooleanOr(MOVED_IN, false);
        record.resolved = tag.getBooleanOr(RESOLVED, false);
        List<UUID> leader = uuids(tag.getLongArray(LEADER).orElse(new long[0]));
        record.leader = leader.isEmpty() ? null : leader.get(0);
        record.tenants.addAll(uuids(tag.getLongArray(TENANTS).orElse(new long[0])));
        record.companions.addAll(uuids(tag.getLongArray(COMPANIONS).orElse(new long[0])));
        for (int piece : tag.getIntArray(FURNISHED).orElse(new int[0])) {
            record.furnishedPieces.add(piece);
        }
        for (int piece : tag.getIntArray(LIT).orElse(new int[0])) {
            record.litPieces.add(piece);
        }
        for (long pos : tag.getLongArray(BEDS).orElse(new long[0])) {
            record.beds.add(BlockPos.of(pos));
        }
        for (long pos : tag.getLongArray(LIGHTS).orElse(new long[0])) {
            record.lights.add(BlockPos.of(pos));
        }
        record.changes.addAll(tag.getLongArray(CHANGES).orElse(new long[0]));
        record.lastDawn = tag.getLongOr(LAST_DAWN, -1L);
        record.lootChests = tag.getBooleanOr(LOOT_CHESTS, false);
        return record;
    }

    /** The saved variant; a missing or unknown name reads as hostile, the site's safe default. */
    private static Variant variant(String name) {
        for (Variant variant : Variant.values()) {
            if (variant.name().equals(name)) {
                return variant;
            }
        }
        return Variant.HOSTILE;
    }

    /** UUIDs as pairs of longs: most significant bits, then least. */
    private static long[] uuids(List<UUID> ids) {
        long[] bits = new long[ids.size() * 2];
        for (int i = 0; i < ids.size(); i++) {
            bits[2 * i] = ids.get(i).getMostSignificantBits();
            bits[2 * i + 1] = ids.get(i).getLeastSignificantBits();
        }
        return bits;
    }

    /** Reads pairs written by {@link #uuids(List)}; a trailing odd long is ignored. */
    private static List<UUID> uuids(long[] bits) {
        List<UUID> ids = new ArrayList<>();
        for (int i = 0; i + 1 < bits.length; i += 2) {
            ids.add(new UUID(bits[i], bits[i + 1]));
        }
        return ids;
    }

    private static long[] positions(List<BlockPos> cells) {
        long[] longs = new long[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            longs[i] = cells.get(i).asLong();
        }
        return longs;
    }
}
