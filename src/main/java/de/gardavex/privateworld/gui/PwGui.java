/*
 * Builds the 36-slot main menu used by /pw and by PwGuiListener. A player without a world sees a
 * single create button in slot 13. An owner sees buttons for teleport, invite, kick, members, lock
 * toggle, visitors, rename and spawn. The inventory has no holder, so the listener recognises it
 * only by this title, and the slot numbers here must match the switch in PwGuiListener.onClick.
 */
package de.gardavex.privateworld.gui;

import de.gardavex.privateworld.PrivateWorldPlugin;
import de.gardavex.privateworld.model.PrivateWorld;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PwGui {

    /**
     * PwGuiListener compares the serialized view title against this same constant, so changing it
     * here keeps both sides in step.
     */
    public static final String TITLE_MAIN = "§8» §dDeine Dimension";

    public static void openMain(PrivateWorldPlugin plugin, Player p) {
        PrivateWorld pw = plugin.getManager().get(p.getUniqueId());
        // Four rows of nine. Slot 13 is the middle of the second row and slot 22 the middle of the
        // third.
        Inventory inv = Bukkit.createInventory(null, 36, Component.text(TITLE_MAIN));
        if (pw == null) {
            inv.setItem(13, item(Material.GRASS_BLOCK, "§aErstellen", List.of("§7Erstellt deine private Welt")));
        } else {
            inv.setItem(10, item(Material.ENDER_PEARL, "§aTeleport", List.of("§7Welt: §f" + pw.getWorldName())));
            inv.setItem(11, item(Material.PLAYER_HEAD, "§eFreund einladen", List.of("§7Im Chat Namen eingeben")));
            inv.setItem(12, item(Material.BARRIER, "§cSpieler kicken", List.of("§7Im Chat Namen eingeben")));
            inv.setItem(13, item(Material.WRITABLE_BOOK, "§eRechte verwalten", List.of("§7Mitglieder: §f" + pw.getMembers().size())));
            // Icon and label show the current lock state. The listener rebuilds the menu after
            // each toggle so this stays current.
            inv.setItem(14, item(pw.isLocked() ? Material.IRON_DOOR : Material.OAK_DOOR,
                    pw.isLocked() ? "§cGesperrt" : "§aOffen", List.of("§7Klicken zum Umschalten")));
            inv.setItem(15, item(Material.BOOK, "§bBesucher", List.of("§7Anzahl: §f" + pw.getVisitors().size())));
            inv.setItem(16, item(Material.NAME_TAG, "§eWeltname ändern", List.of("§7Aktuell: §f" + pw.getDisplayName())));
            inv.setItem(22, item(Material.BEACON, "§eSpawnpunkt setzen", List.of("§7Setzt den aktuellen Spawn")));
        }
        p.openInventory(inv);
    }

    /**
     * Turns the name and each lore string into a text component, in list order, and writes them
     * back through the item's meta.
     */
    static ItemStack item(Material m, String name, List<String> lore) {
        ItemStack i = new ItemStack(m);
        ItemMeta mm = i.getItemMeta();
        mm.displayName(Component.text(name));
        mm.lore(lore.stream().map(Component::text).toList());
        i.setItemMeta(mm);
        return i;
    }
}
