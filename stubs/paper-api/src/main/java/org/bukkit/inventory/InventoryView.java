// Stand-in of the Paper API: an inventory as a player has it open.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public interface InventoryView {
    Component title();
}
