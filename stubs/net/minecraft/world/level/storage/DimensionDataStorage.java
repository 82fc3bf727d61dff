/*
 * Stand-in for Minecraft's DimensionDataStorage: a level's saved data by id. What saveAndJoin saved
 * stays in its store, so a storage opened again on that store (reopen) loads it back through each
 * type's codec, as a level loaded from disk does.
 */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved data of one level. */
public class DimensionDataStorage {
    private final Map<String, Tag> store;
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, SavedDataType<?>> types = new HashMap<>();

    /** An empty storage. */
    public DimensionDataStorage() {
        this(new HashMap<>());
    }

    private DimensionDataStorage(Map<String, Tag> store) {
        this.store = store;
    }

    /** @return the data of the type, loaded from the store or made new */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) cache.get(type.id());
        if (data == null) {
            Tag saved = store.get(type.id());
            data = saved == null ? type.constructor().get() : type.codec().decode(saved.copy());
            cache.put(type.id(), data);
            types.put(type.id(), type);
        }
        return data;
    }

    /** Saves every dirty data into the store. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                store.put(id, ((SavedDataType) types.get(id)).codec().encode(data).copy());
                data.setDirty(false);
            }
        });
    }

    /** The host's restart: saves, then opens a new storage on the same store with nothing loaded. */
    public DimensionDataStorage reopen() {
        saveAndJoin();
        return new DimensionDataStorage(store);
    }
}
