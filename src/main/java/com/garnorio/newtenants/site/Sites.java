/*
 * The site lifecycle, driven by three game events. When a chunk loads, each valid structure start
 * in it that a story covers becomes a site: a new one gets a record with a variant rolled from its
 * key and saved, and a site whose tenants had moved in is marked to have its garrison topped up.
 * Every 20 game ticks each known site of the level whose bounds are loaded is checked: the cast
 * moves in, a hostile garrison is counted, resolved or topped up, and a friendly site is kept,
 * lit and earns the players inside it an advancement. An entity joining a level is refused when it
 * is a wild witch inside a site that keeps witches out. Site objects live only in memory, per
 * level; chunk loads rebuild them from the saved records after a restart.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.story.TenantStory;
import com.garnorio.newtenants.tenant.Interior;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantNames;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Finds sites as their chunks load, checks them as the level ticks and keeps wild witches out
 * where a story asks for it.
 */
public final class Sites {
    /** Game ticks between two checks of a level's sites. */
    static final int CHECK_INTERVAL = 20;

    /** The advancement a player earns inside a friendly site. */
    static final Identifier FRIENDLY_ADVANCEMENT = Identifier.fromNamespaceAndPath(NewTenants.MOD_ID, "friendly_site");

    /** The advancement's only criterion, as named in its JSON. */
    static final String FRIENDLY_CRITERION = "moved_in";

    /** Salt for the variant roll, so it differs from the stories' rolls for the same site. */
    private static final long VARIANT_SALT = 0x7E4A_17C3_55D2_0B91L;

    /** Salt for the order in which spot-box lantern cells are tried. */
    private static final long LIGHT_SALT = 0x2B9F_6C01_D3A8_4E77L;

    /**
     * Lanterns in a spot box first keep this far from each other; cells closer than this are tried
     * only when the spaced ones did not give enough.
     */
    private static final int LIGHT_SPACING = InteriorLights.LIT_REACH / 2;

    /** The known sites of each level. */
    private static final Map<ServerLevel, LevelSites> LEVELS = new HashMap<>();

    private Sites() {}

    /**
     * A chunk of a server level loaded: each valid start in it that a story covers becomes a site,
     * and a site that has moved in is marked to be topped up.
     */
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel world)) return;
        Map<Structure, StructureStart> starts = event.getChunk().getAllStarts();
        if (starts.isEmpty()) return;
        Registry<Structure> structures = world.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        SiteState state = SiteState.get(world);
        for (Map.Entry<Structure, StructureStart> entry : starts.entrySet()) {
            StructureStart start = entry.getValue();
            if (!start.isValid()) continue;
            Identifier id = structures.getKey(entry.getKey());
            TenantStory story = id == null ? null : TenantStory.forStructure(id);
            if (story != null) {
                found(world, state, id, start, story);
            }
        }
    }

    /**
     * Builds the site for a start, making and saving its record first if it has none.
     */
    private static void found(ServerLevel world, SiteState state, Identifier id, StructureStart start, TenantStory story) {
        long key = start.getChunkPos().toLong();
        SiteRecord record = state.get(key);
        if (record == null) {
            // Even odds from the key alone, so the roll is the same whenever the site is found.
            Variant rolled = RandomSource.create(Site.seed(key, VARIANT_SALT)).nextInt(2) == 0 ? Variant.FRIENDLY : Variant.HOSTILE;
            // create marks the state dirty, so the record is saved with the level.
            record = state.create(key, story.adjustVariant(world, start, rolled));
            NewTenants.LOGGER.debug("new site {} at {}: {}", id, start.getChunkPos(), record.variant);
        }
        // The record stays even without a focus, so the variant is not rolled again.
        BoundingBox box = story.focus(world, start, record.variant);
        if (box == null) return;
        LevelSites known = LEVELS.computeIfAbsent(world, level -> new LevelSites());
        // Rebuilt on every load, so the site holds the start that is loaded now.
        known.sites.put(key, new Site(world, id, start, story, box, key, TenantNames.pick(key, 0)));
        if (record.movedIn) {
            known.topUp.add(key);
        }
    }

    /**
     * A server level ticked: every {@link #CHECK_INTERVAL} game ticks, each of its known sites whose
     * bounds are loaded is checked.
     */
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel world) || world.getGameTime() % CHECK_INTERVAL != 0) return;
        LevelSites known = LEVELS.get(world);
        if (known == null) return;
        SiteState state = SiteState.get(world);
        // A copy, since a check may spawn entities or load chunks that reach back into the map.
        for (Site site : new ArrayList<>(known.sites.values())) {
            SiteRecord record = state.get(site.key());
            if (record == null || !Interior.isLoaded(world, site.bounds())) continue;
            // The top-up mark is used up only by a check that runs.
            boolean topUp = known.topUp.remove(site.key());
            if (check(site, record, state, known, topUp)) {
                state.setDirty();
            }
        }
    }

    /**
     * Checks one loaded site.
     *
     * @param topUp whether the site's chunk loaded again since the last check
     * @return whether the record changed
     */
    private static boolean check(Site site, SiteRecord record, SiteState state, LevelSites known, boolean topUp) {
        TenantStory story = site.story();
        if (!record.movedIn) {
            return moveIn(site, record);
        }
        if (record.variant == Variant.HOSTILE) {
            return !record.resolved && keepHostile(site, record, state, topUp);
        }
        story.maintainFriendly(site, record, state);
        boolean changed = story.lightCount() > 0
                ? lightSpots(site, record, known)
                : InteriorLights.lightPieces(site, record);
        award(site);
        return changed;
    }

    /**
     * Spawns the cast; if any came, records the tenants with the first as leader and furnishes a
     * friendly site. An empty cast is tried again on a later check.
     */
    private static boolean moveIn(Site site, SiteRecord record) {
        TenantStory story = site.story();
        int companions = record.companions.size();
        List<Mob> cast = record.variant == Variant.FRIENDLY
                ? story.spawnFriendly(site, record)
                : story.spawnHostile(site, record);
        if (cast.isEmpty()) {
            return record.companions.size() != companions;
        }
        for (Mob mob : cast) {
            record.tenants.add(mob.getUUID());
        }
        record.leader = cast.get(0).getUUID();
        record.movedIn = true;
        if (record.variant == Variant.FRIENDLY) {
            story.furnish(site, record);
        }
        NewTenants.LOGGER.debug("{} moved into {} {}", cast.size(), site.structureId(), site.name());
        return true;
    }

    /**
     * Counts the garrison of an unresolved hostile site: drops tenants gone from the world,
     * resolves the site when none is left or the story says so, else tops it up when marked and
     * keeps it.
     */
    private static boolean keepHostile(Site site, SiteRecord record, SiteState state, boolean topUp) {
        TenantStory story = site.story();
        ServerLevel world = site.world();
        boolean changed = record.tenants.removeIf(id -> !isPresent(world, id));
        int left = record.tenants.size();
        if (left == 0 || story.isResolvedExternally(site)) {
            record.resolved = true;
            NewTenants.LOGGER.debug("{} {} resolved", site.structureId(), site.name());
            return true;
        }
        int missing = story.hostileCastSize(site) - left;
        if (topUp && missing > 0) {
            for (Mob mob : story.spawnMissing(site, record, missing)) {
                record.tenants.add(mob.getUUID());
                changed = true;
            }
        }
        story.maintainHostile(site, record, state);
        return changed;
    }

    /** Whether a tenant is in the world and alive. */
    private static boolean isPresent(ServerLevel world, UUID id) {
        Entity entity = world.getEntity(id);
        return entity != null && entity.isAlive();
    }

    /**
     * Places the story's {@code lightCount()} lanterns in its spot box, counting those the record
     * already has there. Tried once per site while the game runs, once the spot box is loaded.
     *
     * @return whether lanterns were tried, which may have changed the record
     */
    private static boolean lightSpots(Site site, SiteRecord record, LevelSites known) {
        BoundingBox spotBox = site.story().spotBox(site);
        if (known.lit.contains(site.key()) || !Interior.isLoaded(site.world(), spotBox)) return false;
        known.lit.add(site.key());
        int count = site.story().lightCount();
        List<BlockPos> placed = new ArrayList<>();
        for (BlockPos lantern : record.lights) {
            if (spotBox.isInside(lantern)) placed.add(lantern);
        }
        if (placed.size() >= count) return false;
        InteriorLights lights = new InteriorLights(site, record);
        List<Spot> spots = new ArrayList<>();
        for (BlockPos cell : BlockPos.betweenClosed(spotBox)) {
            int kind = lights.kind(cell);
            if (kind != InteriorLights.NONE) spots.add(new Spot(cell.immutable(), kind));
        }
        // Shuffled by the site, then stably sorted by kind: the better kinds first, each in an
        // order that repeats for the same site.
        List<Spot> order = new ArrayList<>(Util.toShuffledList(spots.stream(), site.random(LIGHT_SALT)));
        order.sort(Comparator.comparingInt(Spot::kind));
        // First pass keeps the lanterns apart; the second takes whatever cells are left.
        for (int gap : new int[] {LIGHT_SPACING, 0}) {
            for (Spot spot : order) {
                if (placed.size() >= count) return true;
                BlockPos cell = spot.cell();
                if (placed.stream().anyMatch(other -> other.closerThan(cell, gap))) continue;
                // Asked again, since the lanterns already placed may have changed what fits here.
                int kind = lights.kind(cell);
                if (kind != InteriorLights.NONE && lights.place(cell, kind) != null) placed.add(cell);
            }
        }
        return true;
    }

    /**
     * Awards the friendly advancement to each player inside the site's bounds whom the story lets
     * have it.
     */
    private static void award(Site site) {
        AdvancementHolder advancement = site.world().getServer().getAdvancements().get(FRIENDLY_ADVANCEMENT);
        if (advancement == null) return;
        for (ServerPlayer player : site.world().players()) {
            if (site.bounds().isInside(player.blockPosition()) && site.story().earnsFriendlyAdvancement(player)) {
                // A criterion already granted is left as it is.
                player.getAdvancements().award(advancement, FRIENDLY_CRITERION);
            }
        }
    }

    /**
     * An entity is joining a server level: a wild witch, one without the tenant tag, is refused
     * inside a site whose story keeps witches out for its variant.
     */
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Witch witch) || !(event.getLevel() instanceof ServerLevel world)) return;
        if (witch.entityTags().contains(TenantFactory.TAG)) return;
        LevelSites known = LEVELS.get(world);
        if (known == null) return;
        BlockPos pos = witch.blockPosition();
        SiteState state = SiteState.get(world);
        for (Site site : known.sites.values()) {
            SiteRecord record = state.get(site.key());
            if (record != null && site.bounds().isInside(pos) && site.story().keepsWitchesOut(record.variant)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /** A cell in a spot box where a lantern of the given kind fits. */
    private record Spot(BlockPos cell, int kind) {}

    /** What Sites knows of one level while the game runs. */
    private static final class LevelSites {
        /** The level's sites by key, in the order they were first found. */
        final Map<Long, Site> sites = new LinkedHashMap<>();
        /** Keys of moved-in sites whose chunk loaded again, to be topped up on their next check. */
        final LongSet topUp = new LongOpenHashSet();
        /** Keys of sites whose spot-box lanterns have been tried. */
        final LongSet lit = new LongOpenHashSet();
    }
}
