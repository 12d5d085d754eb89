// Stand-in of the Paper API.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {}
