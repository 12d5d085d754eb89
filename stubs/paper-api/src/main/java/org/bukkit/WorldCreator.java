// Stand-in of the Paper API.
package org.bukkit;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }
    /** The stand-in server's worlds have no terrain, so the environment changes nothing. */
    public WorldCreator environment(World.Environment environment) { return this; }
}
