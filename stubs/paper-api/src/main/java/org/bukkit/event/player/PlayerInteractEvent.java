// Stand-in of the Paper API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    private final ItemStack item;

    /**
     * Unlike Paper's, it carries no action, clicked block or hand, only the player and the item.
     */
    public PlayerInteractEvent(Player who, ItemStack item) {
        super(who);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
}
