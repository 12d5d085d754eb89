// Stand-in of the Paper API.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    /** Unlike Paper, it may be set again, so that tests can start one server after another. */
    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }
    public static File getWorldContainer() { return server.getWorldContainer(); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) { return server.createInventory(owner, size, title); }
}
