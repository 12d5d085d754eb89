/*
 * Reacts to clicks in the PwGui main menu and to the chat line that follows some of its buttons. A
 * click is cancelled, then either creates a world (owner-less player hitting slot 13) or runs the
 * action for the clicked slot. Invite, kick and rename instead record in awaiting what the
 * player's next chat message means, close the menu and prompt. onChat, on the async chat thread,
 * takes that mark, cancels the message and hands the actual change to the main thread through the
 * scheduler. Member, lock and rename changes go through the manager.
 */
package de.gardavex.privateworld.gui;

import de.gardavex.privateworld.PrivateWorldPlugin;
import de.gardavex.privateworld.model.PrivateWorld;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class PwGuiListener implements Listener {

    private final PrivateWorldPlugin plugin;
    /**
     * The code here never stores NONE. onChat treats it the same as no entry.
     */
    enum Awaiting { NONE, INVITE, KICK, RENAME }
    // accessed from the async chat thread as well as the main thread
    private final Map<UUID, Awaiting> awaiting = new ConcurrentHashMap<>();

    public PwGuiListener(PrivateWorldPlugin plugin){ this.plugin = plugin; }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getView() == null) return;
        // The menu has no inventory holder, so it is recognised by serializing the view title and
        // comparing it with the constant PwGui built it from.
        String title = LegacyComponentSerializer.legacySection().serialize(e.getView().title());
        if (!title.equals(PwGui.TITLE_MAIN)) return;
        // Cancelled before any other check, so items in this menu can never be taken or moved.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;
        PrivateWorld pw = plugin.getManager().get(p.getUniqueId());
        if (pw == null) {
            // Raw slots number the top inventory first, so 0 to 35 are menu slots. Clicks in the
            // player's own inventory below land on higher numbers and match no case.
            if (e.getRawSlot() == 13) {
                pw = plugin.getManager().create(p.getUniqueId(), p.getName());
                if (pw != null) {
                    p.sendMessage(Component.text("Welt erstellt: " + pw.getWorldName(), NamedTextColor.GREEN));
                    // Reopening replaces the create button with the owner layout.
                    PwGui.openMain(plugin, p);
                } else {
                    p.sendMessage(Component.text("Erstellung fehlgeschlagen.", NamedTextColor.RED));
                }
            }
            return;
        }
        switch (e.getRawSlot()) {
            case 10 -> {
                World w = plugin.getMultiWorld().getWorldManager().load(pw.getWorldName());
                if (w != null) p.teleport(w.getSpawnLocation());
                // The menu closes even when the world could not be loaded.
                p.closeInventory();
            }
            case 11 -> {
                // One pending input per player. Clicking another prompt button before chatting
                // overwrites the earlier one.
                awaiting.put(p.getUniqueId(), Awaiting.INVITE);
                p.closeInventory();
                p.sendMessage(Component.text("Spielername zum Einladen:", NamedTextColor.AQUA));
            }
            case 12 -> {
                awaiting.put(p.getUniqueId(), Awaiting.KICK);
                p.closeInventory();
                p.sendMessage(Component.text("Spielername zum Kicken:", NamedTextColor.AQUA));
            }
            case 13 -> {
                // Rechte (hier nur Anzeige)
                p.sendMessage(Component.text("Mitglieder:", NamedTextColor.GOLD));
                for (UUID m : pw.getMembers()) {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(m);
                    p.sendMessage(Component.text(" - " + op.getName(), NamedTextColor.GREEN));
                }
            }
            case 14 -> {
                // The new state is saved before the menu is rebuilt, so the door icon and label
                // show the flipped value.
                pw.setLocked(!pw.isLocked());
                plugin.getManager().save();
                PwGui.openMain(plugin, p);
            }
            case 15 -> listVisitors(p, pw);
            case 16 -> {
                awaiting.put(p.getUniqueId(), Awaiting.RENAME);
                p.closeInventory();
                p.sendMessage(Component.text("Neuer Weltname (intern bleibt gleich):", NamedTextColor.AQUA));
            }
            case 22 -> {
                World w = p.getWorld();
                if (w.getName().equals(pw.getWorldName())) {
                    w.setSpawnLocation(p.getLocation());
                    p.sendMessage(Component.text("Spawn gesetzt.", NamedTextColor.GREEN));
                } else {
                    p.sendMessage(Component.text("Du musst in deiner Welt sein.", NamedTextColor.RED));
                }
            }
        }
    }

    /** Also answers /pw visitors. */
    public static void listVisitors(Player p, PrivateWorld pw) {
        p.sendMessage(Component.text("Besucher:", NamedTextColor.GOLD));
        for (UUID v : pw.getVisitors()) {
            OfflinePlayer op = Bukkit.getOfflinePlayer(v);
            p.sendMessage(Component.text(" - " + op.getName(), NamedTextColor.AQUA));
        }
    }

    @EventHandler
    public void onChat(AsyncChatEvent e) {
        // Removing rather than reading consumes the mark, so only the first message after a prompt
        // click is captured, whatever it says.
        Awaiting a = awaiting.remove(e.getPlayer().getUniqueId());
        if (a == null || a == Awaiting.NONE) return;
        // Cancelled here so the typed name is not broadcast as chat.
        e.setCancelled(true);
        String msg = PlainTextComponentSerializer.plainText().serialize(e.message()).trim();
        Player p = e.getPlayer();
        PrivateWorld pw = plugin.getManager().get(p.getUniqueId());
        // If the player owns no world by now, the message is still swallowed and the mark is
        // already gone.
        if (pw == null) return;
        // msg, a and pw are captured on the chat thread. Member changes, saving and teleports
        // happen only inside this task on the main thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            switch (a) {
                case INVITE -> {
                    // The typed name is resolved through Bukkit and its UUID is added. The
                    // confirmation echoes the raw text, not the resolved name.
                    OfflinePlayer op = Bukkit.getOfflinePlayer(msg);
                    pw.getMembers().add(op.getUniqueId());
                    plugin.getManager().save();
                    p.sendMessage(Component.text(msg + " eingeladen.", NamedTextColor.GREEN));
                }
                case KICK -> {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(msg);
                    pw.getMembers().remove(op.getUniqueId());
                    plugin.getManager().save();
                    // getPlayer returns non-null only while the target is online. Such a target
                    // standing in this world is sent to the spawn of the first world in Bukkit's
                    // world list.
                    Player target = op.getPlayer();
                    if (target != null && target.getWorld().getName().equals(pw.getWorldName())) {
                        target.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
                    }
                    p.sendMessage(Component.text(msg + " entfernt.", NamedTextColor.YELLOW));
                }
                case RENAME -> {
                    // The manager receives the trimmed message unchanged.
                    plugin.getManager().rename(pw, msg);
                    p.sendMessage(Component.text("Anzeigename gesetzt: " + msg, NamedTextColor.GREEN));
                }
                default -> { }
            }
        });
    }
}
