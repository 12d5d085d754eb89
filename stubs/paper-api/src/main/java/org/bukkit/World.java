// Stand-in of the Paper API.
package org.bukkit;

public interface World {
    String getName();
    Location getSpawnLocation();
    boolean setSpawnLocation(Location location);

    enum Environment { NORMAL }
}
