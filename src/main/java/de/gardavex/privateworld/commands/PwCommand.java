/*
 * Handles /pw for players who hold the use permission. With no arguments it opens the main menu.
 * Otherwise the lower-cased first argument picks an action on the caller's own world, which is
 * looked up once by UUID before the switch. Lock changes are written at once through the manager's
 * save. Tab completion offers the subcommand names that match the typed prefix.
 */
package de.gardavex.privateworld.commands;

import de.gardavex.privateworld.PrivateWorldPlugin;
import de.gardavex.privateworld.gui.PwGui;
import de.gardavex.privateworld.gui.PwGuiListener;
import de.gardavex.privateworld.model.PrivateWorld;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PwCommand implements CommandExecutor, TabCompleter {

    private final PrivateWorldPlugin plugin;
    /**
     * Offered by tab completion; onCommand has a case for each.
     */
    private static final List<String> SUBS = Arrays.asList(
            "tp","create","lock","unlock","visitors","rename","setspawn","menu"
    );

    public PwCommand(PrivateWorldPlugin plugin){ this.plugin = plugin; }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Non-player senders are turned away. Every path returns true, so Bukkit never prints the
        // command's usage text.
        if (!(sender instanceof Player p)) { sender.sendMessage("Nur Spieler."); return true; }
        if (!p.hasPermission("gardavex.privateworld.use")) {
            p.sendMessage(Component.text("Keine Berechtigung.", NamedTextColor.RED));
            return true;
        }
        if (args.length == 0) {
            PwGui.openMain(plugin, p);
            return true;
        }
        // Null means the caller owns no world. Each case handles that itself, and lock, unlock and
        // setspawn then do nothing and send no message.
        PrivateWorld pw = plugin.getManager().get(p.getUniqueId());
        switch (args[0].toLowerCase()) {
            case "menu" -> PwGui.openMain(plugin, p);
            case "create" -> {
                if (pw != null) { p.sendMessage(Component.text("Du hast bereits eine Welt.", NamedTextColor.YELLOW)); return true; }
                // A null result is treated as a failed creation.
                PrivateWorld n = plugin.getManager().create(p.getUniqueId(), p.getName());
                if (n!=null) p.sendMessage(Component.text("Welt erstellt: " + n.getWorldName(), NamedTextColor.GREEN));
                else p.sendMessage(Component.text("Fehler.", NamedTextColor.RED));
            }
            case "tp" -> {
                if (pw==null){ p.sendMessage(Component.text("Keine Welt.", NamedTextColor.RED)); return true; }
                // The world is fetched by its stored name through MultiWorldSystem's world
                // manager. A null result leaves the player where they are, without a message.
                World w = plugin.getMultiWorld().getWorldManager().load(pw.getWorldName());
                if (w!=null) p.teleport(w.getSpawnLocation());
            }
            case "lock" -> { if (pw!=null){ pw.setLocked(true); plugin.getManager().save(); p.sendMessage(Component.text("Gesperrt.", NamedTextColor.GREEN)); } }
            case "unlock" -> { if (pw!=null){ pw.setLocked(false); plugin.getManager().save(); p.sendMessage(Component.text("Offen.", NamedTextColor.GREEN)); } }
            case "visitors" -> {
                if (pw==null){ p.sendMessage(Component.text("Keine Welt.", NamedTextColor.RED)); return true; }
                PwGuiListener.listVisitors(p, pw);
            }
            case "rename" -> {
                if (pw==null){ p.sendMessage(Component.text("Keine Welt.", NamedTextColor.RED)); return true; }
                if (args.length < 2){ p.sendMessage(Component.text("Nutzung: /pw rename <Name>", NamedTextColor.RED)); return true; }
                // The rest of the line is the name, as the menu's rename takes the whole chat line.
                String name = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                plugin.getManager().rename(pw, name);
                p.sendMessage(Component.text("Anzeigename gesetzt: " + name, NamedTextColor.GREEN));
            }
            case "setspawn" -> {
                // Only applies while the player stands in their own world, compared by name. The
                // new spawn is the player's exact current location.
                if (pw!=null && p.getWorld().getName().equals(pw.getWorldName())) {
                    p.getWorld().setSpawnLocation(p.getLocation());
                    p.sendMessage(Component.text("Spawn gesetzt.", NamedTextColor.GREEN));
                }
            }
            default -> p.sendMessage(Component.text("Unbekannter Subbefehl.", NamedTextColor.RED));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender s, @NotNull Command c, @NotNull String l, @NotNull String[] args) {
        if (args.length==1) {
            // The typed text is lower-cased first, so "LO" gives [lock], "u" gives [unlock] and an
            // empty argument gives all eight names.
            return SUBS.stream().filter(o->o.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        return List.of();
    }
}
