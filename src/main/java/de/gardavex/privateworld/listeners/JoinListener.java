/*
 * Gives each joining player the menu item, built from config with fallbacks, and tags it with the
 * byte marker that ItemUseListener looks for.
 */
package de.gardavex.privateworld.listeners;

import de.gardavex.privateworld.PrivateWorldPlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class JoinListener implements Listener {
    public static final String ITEM_KEY = "pd_pw_item";
    private final PrivateWorldPlugin plugin;

    public JoinListener(PrivateWorldPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if(!plugin.getConfig().getBoolean("give-item-on-join", true)) return;
        // The item overwrites whatever sits in this slot; the default slot 8 is the rightmost
        // hotbar slot.
        int slot = plugin.getConfig().getInt("item-slot", 8);
        Material mat = Material.matchMaterial(plugin.getConfig().getString("item-material", "COMPASS"));
        // An unknown material name in the config falls back to a compass instead of failing.
        if(mat == null) mat = Material.COMPASS;
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        meta.displayName(Component.text(plugin.getConfig().getString("item-name", "Private Dimension").replace("&", "§")));
        // The key must match the one ItemUseListener reads, so both build it from the plugin and
        // ITEM_KEY.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, ITEM_KEY), PersistentDataType.BYTE, (byte)1);
        it.setItemMeta(meta);
        e.getPlayer().getInventory().setItem(slot, it);
    }
}
