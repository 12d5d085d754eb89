// Stand-in of the Minecraft server: an online player, printing what the player sees.
package stubs.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

final class SPlayer implements Player {
    final StandInServer server;
    private final String name;
    private final UUID id;
    private final Inv inventory = new Inv(36, null, this);
    private Location location;
    /** The open menu, or null. */
    InventoryView view;
    /** Permissions the console set; any other the player holds. */
    final Map<String, Boolean> perms = new HashMap<>();

    SPlayer(StandInServer server, String name, UUID id, Location location) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.location = location;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public Player getPlayer() { return this; }
    @Override public void sendMessage(String message) { server.say("[" + name + "] " + message); }
    @Override public void sendMessage(Component message) { sendMessage(StandInServer.text(message)); }
    /**
     * Any node the console has not set counts as granted, unlike Paper, where an unset node
     * follows the player's operator status.
     */
    @Override public boolean hasPermission(String node) { return perms.getOrDefault(node, true); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location; }
    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public boolean teleport(Location to) {
        if (server.callEvent(new PlayerTeleportEvent(this, to)).isCancelled()) {
            server.say(name + ": Teleport nach " + to.getWorld().getName() + " abgebrochen.");
            return false;
        }
        moveTo(to);
        return true;
    }

    void moveTo(Location to) {
        location = to;
        server.say(name + " ist in " + StandInServer.pos(to));
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Only inventories made by this server's createInventory can be opened; any other kind
        // fails the cast.
        Inv menu = (Inv) inventory;
        view = () -> menu.title;
        server.say(name + " öffnet Menü \"" + StandInServer.text(menu.title) + "\"");
        for (int i = 0; i < menu.items.length; i++) if (menu.items[i] != null) server.say("  " + i + ": " + StandInServer.describe(menu.items[i]));
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) server.say(name + " schließt das Menü.");
        view = null;
    }
}
