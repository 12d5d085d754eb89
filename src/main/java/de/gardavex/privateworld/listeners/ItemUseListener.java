/*
 * Turns any held item carrying the marker that JoinListener writes into a menu opener: when a
 * player interacts with it, the item's normal use is cancelled and the main private-world menu
 * opens.
 */
package de.gardavex.privateworld.listeners;

import de.gardavex.privateworld.PrivateWorldPlugin;
import de.gardavex.privateworld.gui.PwGui;

import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ItemUseListener implements Listener {
    private final PrivateWorldPlugin plugin;

    public ItemUseListener(PrivateWorldPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onUse(PlayerInteractEvent e) {
        ItemStack i = e.getItem();
        if(i == null || !i.hasItemMeta()) return;
        Byte b = i.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, JoinListener.ITEM_KEY), PersistentDataType.BYTE);
        // Only the marker's presence counts; its stored value is never checked.
        if(b == null) return;
        e.setCancelled(true);
        PwGui.openMain(plugin, e.getPlayer());
    }
}
