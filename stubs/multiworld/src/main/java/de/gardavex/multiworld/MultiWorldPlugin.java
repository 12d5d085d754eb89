// Stand-in of the MultiWorldSystem plugin, not the real one: only what PrivateWorldSystem calls.
package de.gardavex.multiworld;

import de.gardavex.multiworld.manager.WorldManager;

import org.bukkit.plugin.java.JavaPlugin;

public class MultiWorldPlugin extends JavaPlugin {
    private final WorldManager worldManager = new WorldManager();

    public WorldManager getWorldManager() { return worldManager; }
}
