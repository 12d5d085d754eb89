// Stand-in of the Paper API: what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {}
