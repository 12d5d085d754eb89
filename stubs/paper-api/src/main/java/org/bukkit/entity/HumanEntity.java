// Stand-in of the Paper API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender {
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}
