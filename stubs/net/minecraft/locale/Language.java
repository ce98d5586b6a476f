// Stand-in for Minecraft's Language: resolves translation keys from each mod namespace's lang/en_us.json on the
// classpath. The game's own lang file is not shipped, so the game's keys read as their title-cased last word.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> namespaces = new HashSet<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public void loadNamespace(String namespace) {
        this.namespaces.add(namespace);
        try (InputStream stream = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (stream != null) {
                Map<String, String> loaded = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {
                }.getType());
                this.entries.putAll(loaded);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public String getOrDefault(String key) {
        String value = this.entries.get(key);
        if (value != null) {
            return value;
        }
        // A key with no entry, none of whose dot-separated parts is a loaded namespace, becomes
        // its last part title-cased, so block.minecraft.oak_planks reads Oak Planks; the game
        // returns the key itself, as this stub does below for loaded namespaces.
        if (Arrays.stream(key.split("\\.")).noneMatch(this.namespaces::contains)) {
            StringBuilder name = new StringBuilder();
            for (String word : key.substring(key.lastIndexOf('.') + 1).split("_")) {
                name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return name.toString();
        }
        return key;
    }
}
