// Stand-in of the Paper API.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
    private final Location to;

    /**
     * Unlike Paper's, it has no from location, no cause and no setTo, so a handler can only
     * cancel.
     */
    public PlayerTeleportEvent(Player who, Location to) {
        super(who);
        this.to = to;
    }

    public Location getTo() { return to; }
}
