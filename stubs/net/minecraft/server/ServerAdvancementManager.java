/*
 * Stand-in for Minecraft's ServerAdvancementManager: finds advancements by id. The advancement
 * {@code ns:path} is read from {@code data/ns/advancement/path.json} on the class path, keeping
 * the names under its "criteria"; what was found is kept for the next ask.
 */
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The server's advancements. */
public class ServerAdvancementManager {

    private final Map<Identifier, AdvancementHolder> loaded = new HashMap<>();

    /** The advancement with this id, or {@code null} when the class path has none. */
    @Nullable
    public AdvancementHolder get(Identifier id) {
        AdvancementHolder holder = loaded.get(id);
        if (holder == null) {
            holder = load(id);
            if (holder != null) {
                loaded.put(id, holder);
            }
        }
        return holder;
    }

    @Nullable
    private static AdvancementHolder load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria");
            LinkedHashSet<String> names = criteria == null ? new LinkedHashSet<>() : new LinkedHashSet<>(criteria.keySet());
            return new AdvancementHolder(id, new Advancement(Collections.unmodifiableSet(names)));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read advancement " + path, e);
        }
    }
}
