// Stand-in of the Paper API.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    Component displayName();
    void displayName(Component name);
    /**
     * The meta ItemStack hands out returns an empty list when no lore is set; Paper's returns
     * null.
     */
    List<Component> lore();
    void lore(List<? extends Component> lore);
    PersistentDataContainer getPersistentDataContainer();
}
