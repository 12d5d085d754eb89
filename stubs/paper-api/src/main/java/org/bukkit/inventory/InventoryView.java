// Stand-in of the Paper API.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public interface InventoryView {
    Component title();
}
