// Stand-in of the Paper API.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;

import org.bukkit.configuration.MemorySection;

/**
 * Unlike Paper's, it holds no defaults: a missing path gives the def argument, null or false.
 */
public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration() { super(new LinkedHashMap<>()); }
}
