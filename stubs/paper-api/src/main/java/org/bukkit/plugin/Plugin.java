// Stand-in of the Paper API: a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    boolean isEnabled();
}
