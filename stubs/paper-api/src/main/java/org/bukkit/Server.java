// Stand-in of the Paper API.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    PluginCommand getPluginCommand(String name);
    List<World> getWorlds();
    World getWorld(String name);
    World createWorld(WorldCreator creator);
    File getWorldContainer();
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
