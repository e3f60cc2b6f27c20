/*
 * Stand-in for Minecraft's Language, not the real class: English entries read with gson from
 * assets/<namespace>/lang/en_us.json on the class path, one file per namespace, loaded on first use.
 */
package net.minecraft.locale;

import com.google.common.collect.Maps;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Language {

    private static final Language INSTANCE = new Language();

    private final Map<String, Map<String, String>> namespaces = Maps.newHashMap();

    public static Language getInstance() {
        return INSTANCE;
    }

    /**
     * The namespace is the key's second dot-separated part, as in gui.integratedterminals.x; a
     * missing entry reads as the key itself.
     */
    public String getOrDefault(String key) {
        String[] parts = key.split("\\.", 3);
        String namespace = parts.length > 1 ? parts[1] : "minecraft";
        return this.namespaces.computeIfAbsent(namespace, Language::load).getOrDefault(key, key);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> entries = Maps.newHashMap();
        InputStream stream = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
        if (stream != null) {
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return entries;
    }
}
