// Stand-in of the Paper API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    /** The online player, or null. */
    Player getPlayer();
}
