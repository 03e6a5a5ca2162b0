// Stand-in for the Bukkit server API (org.bukkit.configuration.ConfigurationSection): keys in their order, with
// dotted paths ("UUID.<uuid>.deaths") through nested sections. A path with no value of its own reads the
// defaults of the root configuration, where it has any.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final ConfigurationSection root;
    private final String prefix;
    protected ConfigurationSection defaults;

    protected ConfigurationSection() {
        root = this;
        prefix = "";
    }

    private ConfigurationSection(ConfigurationSection root, String prefix) {
        this.root = root;
        this.prefix = prefix;
    }

    private Object find(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object child = values.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).find(path.substring(dot + 1)) : null;
    }

    public Object get(String path) {
        Object value = find(path);
        return value != null || root.defaults == null ? value : root.defaults.get(prefix + path);
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = values.get(key);
            ConfigurationSection section = child instanceof ConfigurationSection ? (ConfigurationSection) child : createSection(key);
            section.set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection(root, prefix + path + ".");
        set(path, section);
        return section;
    }

    /** The section at the path; one that only the defaults hold is made here, empty, as the real server does. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = find(path);
        if (value == null && get(path) instanceof ConfigurationSection) {
            value = createSection(path);
        }
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** The text of any value; null where there is none. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** This section's own keys (the plug-in asks for the top level only). */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(values.keySet());
    }

    /** Replaces the contents with the given map, nested maps becoming sections. */
    protected void read(Map<?, ?> map) {
        values.clear();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                createSection(key).read((Map<?, ?>) entry.getValue());
            } else if (entry.getValue() != null) {
                values.put(key, entry.getValue());
            }
        }
    }

    /** The contents as nested maps. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return map;
    }
}
