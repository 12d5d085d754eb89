// Stand-in of the Paper API.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);
    /** Null when nothing is stored under the key. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
