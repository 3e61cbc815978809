// Stand-in for Minecraft's Component: literal text, or a key looked up in the loaded en_us.json files.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public record Component(String text, boolean translate) {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    /** An untranslated key is shown as the key itself, as the game shows it. */
    public String getString() {
        // Only keys from en_us files loaded here resolve; the game uses the selected language.
        return translate ? LANGUAGE.getOrDefault(text, text) : text;
    }

    /** Loads assets/NAMESPACE/lang/en_us.json from the class path, if there is one. */
    @SuppressWarnings("unchecked")
    public static void loadLanguage(String namespace) {
        InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            LANGUAGE.putAll(new Gson().fromJson(reader, Map.class));
        } catch (Exception e) {
            throw new IllegalStateException("Bad language file of " + namespace, e);
        }
    }
}
