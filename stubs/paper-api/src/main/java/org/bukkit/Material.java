// Stand-in of the Paper API.
package org.bukkit;

import java.util.Locale;

public enum Material {
    BARRIER, BEACON, BOOK, COMPASS, ENDER_PEARL, GRASS_BLOCK, IRON_DOOR, NAME_TAG, OAK_DOOR, PLAYER_HEAD, WRITABLE_BOOK;

    /** Accepts any case and a "minecraft:" prefix; null for an unknown name. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
