// Stand-in of the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public interface Player extends HumanEntity, OfflinePlayer {
    World getWorld();
    Location getLocation();
    /** False when the teleport was cancelled. */
    boolean teleport(Location location);
}
