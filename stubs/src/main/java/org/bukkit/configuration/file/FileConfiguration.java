// Stand-in for Bukkit's FileConfiguration: values read by dotted paths, with defaults behind them.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    protected Map<?, ?> data = Map.of();
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** The value at the path, or the default's where this file has none. */
    public String getString(String path) {
        Object value = find(path);
        if (value == null && defaults != null) return defaults.getString(path);
        return value != null ? value.toString() : null;
    }

    /** The value at the path, or def where this file has none. */
    public String getString(String path, String def) {
        Object value = find(path);
        return value != null ? value.toString() : def;
    }

    public List<String> getStringList(String path) {
        Object value = find(path);
        if (value == null && defaults != null) return defaults.getStringList(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List<?> items) {
            for (Object item : items) {
                if (item != null) list.add(item.toString());
            }
        }
        return list;
    }

    private Object find(String path) {
        Object value = data;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) return null;
            value = section.get(key);
        }
        return value;
    }
}
