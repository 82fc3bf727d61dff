/*
 * Stand-in for Minecraft's ServerLevel: a level of blocks held in a map (air where nothing is set),
 * container block entities, chunks that load and unload, plain block light, entities by UUID, the
 * clock, saved data and the server's registries; water set with neighbour updates turns lava beside
 * it to obsidian. Loading a chunk posts ChunkEvent.Load, a tick posts LevelTickEvent.Post and adding
 * an entity posts EntityJoinLevelEvent, whose cancelling keeps the entity out, as NeoForge does.
 * World generation is the host's: it sets blocks and places structure starts before their chunks
 * load.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/** A server level. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private static final int MAX_LIGHT = 15;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final RandomSource random;
    private final StructureManager structureManager = new StructureManager();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, Integer> emitters = new HashMap<>();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final Set<Long> loaded = new HashSet<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private int topY = MIN_Y;
    private long gameTime;
    private long clockTime;

    /** A level of the server keeping its saved data in the given storage. */
    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dataStorage = dataStorage;
        this.random = RandomSource.create(server.getSeed());
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** @return the server */
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    /** @return the world seed */
    public long getSeed() {
        return server.getSeed();
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    /** @return the time of day of the level's default clock, counting up across days */
    public long getDefaultClockTime() {
        return clockTime;
    }

    /** Sets the default clock; the host's /time set. */
    public void setDayTime(long time) {
        this.clockTime = time;
    }

    /** @return the saved data of this level */
    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** @return the structure look-ups */
    public StructureManager structureManager() {
        return structureManager;
    }

    /** @return the local difficulty, normal everywhere here */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.0f);
    }

    /** @return the biome at pos; the host's levels are plains throughout */
    public Holder<Biome> getBiome(BlockPos pos) {
        return registryAccess().lookupOrThrow(Registries.BIOME).get(Biomes.PLAINS).orElseThrow();
    }

    /** Runs one tick: the clocks move on, then LevelTickEvent.Post is posted. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        clockTime++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    // --- blocks ---------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
            topY = Math.max(topY, pos.getY());
        }
        if (old.getBlock() != state.getBlock()) {
            BlockEntity entity = state.getBlock().newBlockEntity(pos, state);
            if (entity == null) blockEntities.remove(key);
            else blockEntities.put(key, entity);
        }
        if (state.getLightEmission() > 0) emitters.put(key, state.getLightEmission());
        else emitters.remove(key);
        // Neighbours told of new water: lava beside it or above it sets to obsidian at once.
        if ((flags & 1) != 0 && state.is(Blocks.WATER)) {
            for (BlockPos next : List.of(pos.above(), pos.north(), pos.south(), pos.east(), pos.west())) {
                if (getBlockState(next).is(Blocks.LAVA)) setBlock(next, Blocks.OBSIDIAN.defaultBlockState(), flags);
            }
        }
        return true;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** @return the light at pos: block light falls by one a block from each emitter; sky light is full under open sky */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? MAX_LIGHT : 0;
        int light = 0;
        for (Map.Entry<Long, Integer> emitter : emitters.entrySet()) {
            light = Math.max(light, emitter.getValue() - BlockPos.of(emitter.getKey()).distManhattan(pos));
        }
        return light;
    }

    /** @return whether nothing but air stands above pos */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= topY; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }

    // --- chunks ---------------------------------------------------------

    /** @return whether the chunk holding pos is loaded and pos within the build height */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y && loaded.contains(new ChunkPos(pos).toLong());
    }

    /** @return whether every chunk over the block range is loaded */
    public boolean hasChunksAt(int minX, int minZ, int maxX, int maxZ) {
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                if (!loaded.contains(ChunkPos.asLong(cx, cz))) return false;
            }
        }
        return true;
    }

    /** @return the chunk, loading it first (which posts ChunkEvent.Load) when it isn't loaded */
    public ChunkAccess getChunk(int x, int z) {
        ChunkAccess chunk = chunkAt(new ChunkPos(x, z));
        if (loaded.add(chunk.getPos().toLong())) {
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
        }
        return chunk;
    }

    /** The host's unload: the chunk's blocks stay but read as not loaded. */
    public void unloadChunk(int x, int z) {
        loaded.remove(ChunkPos.asLong(x, z));
    }

    /** The host's world generation: records a structure start in its chunk. */
    public void placeStart(StructureStart start) {
        chunkAt(start.getChunkPos()).setStartForStructure(start.getStructure(), start);
    }

    private ChunkAccess chunkAt(ChunkPos pos) {
        return chunks.computeIfAbsent(pos.toLong(), key -> new ChunkAccess(pos));
    }

    // --- entities -------------------------------------------------------

    /** Adds an entity unless an EntityJoinLevelEvent listener cancels it; returns whether it was added. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Adds an entity and everything riding it. */
    public void addFreshEntityWithPassengers(Entity entity) {
        entity.getSelfAndPassengers().forEach(this::addFreshEntity);
    }

    /** @return the entity with the id, or null when it is not in the level */
    @Nullable
    public Entity getEntity(UUID id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** @return the entities of a class in the box that the filter accepts */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** @return the entities in the box but the one given */
    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntitiesOfClass(Entity.class, box, entity -> entity != except);
    }

    /** @return whether the entity's box overlaps no block that it collides with */
    public boolean noCollision(Entity entity) {
        return noCollision(entity.getBoundingBox());
    }

    /** @return whether the box overlaps no block with a collision shape, a carpet's thin one too */
    public boolean noCollision(AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().hasCollision()) return false;
                }
            }
        }
        return true;
    }

    /** @return the players in the level */
    public List<ServerPlayer> players() {
        return getEntitiesOfClass(ServerPlayer.class, new AABB(-3.0E7, MIN_Y - 64, -3.0E7, 3.0E7, MAX_Y + 64, 3.0E7), p -> true);
    }
}
