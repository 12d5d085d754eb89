/*
 * Holds one owner's private world: its world name, an optional display name, a lock flag and sets
 * of member and visitor UUIDs, from which canEnter decides entry.
 */
package de.gardavex.privateworld.model;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PrivateWorld {
    private final UUID owner;
    private String worldName;
    private String displayName;
    private boolean locked;
    public enum Role { OWNER, BUILDER, VISITOR }
    private final Set<UUID> members = new HashSet<>();
    private final Set<UUID> visitors = new HashSet<>();

    public PrivateWorld(UUID owner, String worldName) {
        this.owner = owner;
        this.worldName = worldName;
    }

    public UUID getOwner() { return owner; }
    public String getWorldName() { return worldName; }
    public void setWorldName(String n) { this.worldName = n; }
    /** The name the owner gave, or the world's name while none is set. */
    public String getDisplayName() { return displayName != null ? displayName : worldName; }
    public void setDisplayName(String n) { this.displayName = n; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    /**
     * Both getters hand out the live sets, so callers such as the manager's load change this world
     * directly.
     */
    public Set<UUID> getMembers() { return members; }
    public Set<UUID> getVisitors() { return visitors; }
    /**
     * The owner and members always get in; anyone else gets in only while the world is unlocked,
     * so being listed as a visitor grants nothing.
     */
    public boolean canEnter(UUID player) {
        if(player.equals(owner)) return true;
        if(members.contains(player)) return true;
        return !locked;
    }
}
