/*
 * The interface every site story implements, and the lookup of the five stories by structure id.
 * A story says which variant a structure may take, which box of it is the site, who moves in for
 * either variant, how a friendly site is furnished and lit, and how either variant is kept up
 * later. The defaults cover what most stories leave out: the rolled variant stands, the whole
 * structure is the site, a hostile cast of one, nothing to top up, furnish or maintain, an oak
 * fence under lanterns, lights piece by piece, and a home at the centre of the spot box.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.RoomLighting;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

/**
 * What one kind of structure does as a site.
 */
public interface TenantStory {

    /**
     * The path of the vanilla structure this story runs, such as {@code "stronghold"}.
     */
    String id();

    /**
     * The variant a new site really takes, given the rolled one.
     */
    default Variant adjustVariant(ServerLevel world, StructureStart start, Variant rolled) {
        return rolled;
    }

    /**
     * The box the site is about for a variant, or {@code null} when the structure has no such
     * place and so makes no site.
     */
    @Nullable
    default BoundingBox focus(ServerLevel world, StructureStart start, Variant variant) {
        return start.getBoundingBox();
    }

    /**
     * Whether something in the world, rather than the tenants' deaths, has resolved a hostile
     * site.
     */
    default boolean isResolvedExternally(Site site) {
        return false;
    }

    /**
     * How many tenants a full hostile cast has; missing ones are topped up to this.
     */
    default int hostileCastSize(Site site) {
        return 1;
    }

    /**
     * Spawns the hostile cast, leader first; an empty list means try again later.
     */
    List<Mob> spawnHostile(Site site, SiteRecord record);

    /**
     * Spawns up to {@code missing} tenants to fill a hostile cast up again.
     */
    default List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        return List.of();
    }

    /**
     * Spawns the friendly cast, leader first; an empty list means try again later.
     */
    List<Mob> spawnFriendly(Site site, SiteRecord record);

    /**
     * Furnishes a site once its cast has moved in.
     */
    default void furnish(Site site, SiteRecord record) {
    }

    /**
     * Keeps a friendly site up on each check.
     */
    default void maintainFriendly(Site site, SiteRecord record, SiteState state) {
    }

    /**
     * Keeps a hostile site up on each check.
     */
    default void maintainHostile(Site site, SiteRecord record, SiteState state) {
    }

    /**
     * The fence a standing lantern is put on.
     */
    default Block lanternPost() {
        return Blocks.OAK_FENCE;
    }

    /**
     * How many lanterns light the spot box of a small site; 0 lights the site piece by piece.
     */
    default int lightCount() {
        return 0;
    }

    /**
     * Whether the site is lit room by room rather than piece by piece.
     */
    default boolean lightsByRoom() {
        return false;
    }

    /**
     * How each piece is lit, by piece index; pieces past the end are lit by walls only.
     */
    default List<RoomLighting> roomLighting(Site site) {
        return List.of();
    }

    /**
     * The box a small site's lanterns go in.
     */
    default BoundingBox spotBox(Site site) {
        return site.box();
    }

    /**
     * Whether wild witches are kept out of a site of this variant.
     */
    default boolean keepsWitchesOut(Variant variant) {
        return false;
    }

    /**
     * Whether this player may earn the friendly site advancement here.
     */
    default boolean earnsFriendlyAdvancement(Player player) {
        return true;
    }

    /**
     * Where a tenant's home is.
     */
    default BlockPos home(Site site, Mob mob) {
        return spotBox(site).getCenter();
    }

    /**
     * The story for a structure: {@code minecraft:<id>} of one of the five stories, and any
     * {@code minecraft:ruined_portal_...} variant for the ruined portal; {@code null} for any
     * other structure.
     */
    @Nullable
    static TenantStory forStructure(Identifier structureId) {
        if (!"minecraft".equals(structureId.getNamespace())) {
            return null;
        }
        String path = structureId.getPath();
        // The stories keep no state, so a fresh set serves as well as a shared one.
        List<TenantStory> stories = List.of(new StrongholdStory(), new MansionStory(),
                new JungleTempleStory(), new RuinedPortalStory(), new SwampHutStory());
        for (TenantStory story : stories) {
            if (path.equals(story.id())
                    || story instanceof RuinedPortalStory && path.startsWith(story.id() + "_")) {
                return story;
            }
        }
        return null;
    }
}
