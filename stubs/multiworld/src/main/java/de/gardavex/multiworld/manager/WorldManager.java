// Stand-in of the MultiWorldSystem plugin's world manager: makes and loads worlds through the server.
package de.gardavex.multiworld.manager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class WorldManager {

    /** Makes the world, or loads it when it exists; null when the server can't make one of that name. */
    public World create(String name, World.Environment environment) {
        return Bukkit.createWorld(new WorldCreator(name).environment(environment));
    }

    /** The loaded world, or the one whose folder an earlier run left; null otherwise. */
    public World load(String name) {
        World w = Bukkit.getWorld(name);
        if (w == null && new File(Bukkit.getWorldContainer(), name).isDirectory()) w = Bukkit.createWorld(new WorldCreator(name));
        return w;
    }
}
