// Stand-in of the Paper API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /**
     * True once any meta was set, even an empty one; Paper's is true only for meta that differs
     * from an empty one.
     */
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Unlike Paper, which hands out a copy, the stored meta itself is returned, so changing it
     * changes the item without setItemMeta; with no meta, a fresh one is returned and lost unless
     * passed to setItemMeta.
     */
    public ItemMeta getItemMeta() { return meta != null ? meta : new Meta(); }
    /**
     * Stores the given instance and always reports true; Paper stores a copy and returns false for
     * meta that cannot apply to the type.
     */
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta; return true; }

    private static final class Meta implements ItemMeta, PersistentDataContainer {
        private Component name;
        private List<Component> lore = List.of();
        private final Map<NamespacedKey, Object> data = new HashMap<>();

        public Component displayName() { return name; }
        public void displayName(Component name) { this.name = name; }
        public List<Component> lore() { return lore; }
        /**
         * List.copyOf throws NullPointerException for null, which in Paper removes the lore.
         */
        public void lore(List<? extends Component> lore) { this.lore = List.copyOf(lore); }
        public PersistentDataContainer getPersistentDataContainer() { return this; }
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }
        /**
         * A stored value of another type throws ClassCastException, where Paper throws
         * IllegalArgumentException.
         */
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return type.getComplexType().cast(data.get(key)); }
    }
}
