/*
 * Loads the configured language file and turns its keys into colored chat strings, with or without
 * the shared prefix. load must run before any other method, because they all read langConfig,
 * which stays null until then.
 */
package wtf.n1zamu.presents.util;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import wtf.n1zamu.presents.NPresents;

public class Messages {
    private static FileConfiguration langConfig;
    private static String prefix;

    public static void load() {
        String lang = NPresents.getInstance().getConfig().getString("language", "ru");
        String fileName = "lang/messages_" + lang + ".yml";

        File langFile = new File(NPresents.getInstance().getDataFolder(), fileName);
        // On first use the bundled copy of the file is written to the data folder, so later loads
        // read the disk copy.
        if (!langFile.exists()) {
            langFile.getParentFile().mkdirs();
            NPresents.getInstance().saveResource(fileName, false);
        }

        langConfig = YamlConfiguration.loadConfiguration(langFile);

        // The bundled file becomes the defaults, so keys missing from an older disk copy still
        // resolve to the bundled text.
        InputStream defStream = NPresents.getInstance().getResource(fileName);
        if (defStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defStream, StandardCharsets.UTF_8));
            langConfig.setDefaults(defConfig);
        }

        // With the fallback, "&6Easter &7» " becomes "§6Easter §7» " after color translation.
        prefix = color(langConfig.getString("prefix", "&6Easter &7» "));
    }

    public static String get(String key) {
        String value = langConfig.getString(key);
        // A missing key yields a red marker naming it instead of null, so callers can chain
        // replace without a null check.
        if (value == null) return "§c[Missing lang: " + key + "]";
        return prefix + color(value);
    }

    public static String raw(String key) {
        String value = langConfig.getString(key);
        if (value == null) return "§c[Missing lang: " + key + "]";
        return color(value);
    }

    public static List<String> getList(String key) {
        // A missing key gives an empty list here, so the result is empty rather than a marker.
        List<String> list = langConfig.getStringList(key);
        List<String> colored = new ArrayList<>(list.size());
        for (String line : list) {
            colored.add(prefix + color(line));
        }
        return colored;
    }

    public static List<String> rawList(String key) {
        List<String> list = langConfig.getStringList(key);
        List<String> colored = new ArrayList<>(list.size());
        for (String line : list) {
            colored.add(color(line));
        }
        return colored;
    }

    /**
     * Returns the text under "time-" plus the unit, uncolored, or the unit name itself when that
     * key is absent.
     */
    public static String getTimeUnit(String unit) {
        return langConfig.getString("time-" + unit, unit);
    }

    private static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
