// Stand-in of the Paper API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    protected MemorySection(Map<String, Object> map) { this.map = map; }

    /**
     * Walks the dotted path one map at a time; a missing key or a step into a non-Map gives null,
     * so with {a: {b: 5}} "a.b" gives 5 and "a.b.c" null. Keys are looked up as String, so a key
     * SnakeYAML read as a number is never found, whereas Paper turns every key into a string on
     * load.
     */
    private Object get(String path) {
        Object v = map;
        for (String k : path.split("\\.")) v = v instanceof Map<?, ?> m ? m.get(k) : null;
        return v;
    }

    /**
     * String.valueOf lists a number key as text, for example 1 as "1", though getString("1") then
     * finds nothing.
     */
    public Set<String> getKeys(boolean deep) {
        return map.keySet().stream().map(String::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { Object v = get(path); return v != null ? v.toString() : def; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    /**
     * Every element becomes text, nested maps included and null as "null"; Paper's keeps only
     * strings and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> l ? l.stream().map(String::valueOf).collect(Collectors.toList()) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new MemorySection((Map<String, Object>) m) : null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = map;
        // An existing non-Map value on the way throws ClassCastException, where Paper replaces it
        // with a new section; a null value still creates missing parent maps, which Paper skips.
        for (int i = 0; i < keys.length - 1; i++) m = (Map<String, Object>) m.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        if (value == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], value);
    }
}
