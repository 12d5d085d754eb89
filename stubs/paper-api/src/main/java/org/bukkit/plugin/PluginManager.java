// Stand-in of the Paper API.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** The loaded plugin of that name, or null. */
    Plugin getPlugin(String name);
    void disablePlugin(Plugin plugin);
    void registerEvents(Listener listener, Plugin plugin);
}
