/*
 * Guards teleports into private worlds. A move into a world the manager knows is cancelled with a
 * message when the player may not enter. Otherwise, a player who is neither owner nor member is
 * recorded as a visitor and the data is saved.
 */
package de.gardavex.privateworld.listeners;

import de.gardavex.privateworld.PrivateWorldPlugin;
import de.gardavex.privateworld.model.PrivateWorld;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class WorldAccessListener implements Listener {
    private final PrivateWorldPlugin plugin;

    public WorldAccessListener(PrivateWorldPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onTp(PlayerTeleportEvent e) {
        if(e.getTo() == null || e.getTo().getWorld() == null) return;
        String wn = e.getTo().getWorld().getName();
        PrivateWorld pw = plugin.getManager().byWorld(wn);
        // Worlds the manager does not index are left alone.
        if(pw == null) return;
        if(!pw.canEnter(e.getPlayer().getUniqueId())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Component.text("Diese Welt ist privat.", NamedTextColor.RED));
        } else {
            // Visitors are a set, so a repeat visit adds no duplicate, though the file is still
            // rewritten each time.
            if(!e.getPlayer().getUniqueId().equals(pw.getOwner()) && !pw.getMembers().contains(e.getPlayer().getUniqueId())) {
                pw.getVisitors().add(e.getPlayer().getUniqueId());
                plugin.getManager().save();
            }
        }
    }
}
