// Stand-in of the Paper API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    /** Only the top-level keys: the stand-in ignores deep. */
    Set<String> getKeys(boolean deep);
    String getString(String path);
    String getString(String path, String def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    int getInt(String path, int def);
    List<String> getStringList(String path);
    ConfigurationSection getConfigurationSection(String path);
    /** A null value removes the path. */
    void set(String path, Object value);
}
