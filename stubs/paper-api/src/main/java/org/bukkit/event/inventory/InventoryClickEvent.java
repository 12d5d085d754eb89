// Stand-in of the Paper API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final int rawSlot;

    /**
     * Unlike Paper's, which reads the clicker from the view and also takes slot type, click and
     * action, the clicker is passed in and only the raw slot is kept.
     */
    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, int rawSlot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public int getRawSlot() { return rawSlot; }
}
