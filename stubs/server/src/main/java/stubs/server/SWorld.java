// Stand-in of the Minecraft server: a world without terrain, with a folder in the server folder.
package stubs.server;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.World;

final class SWorld implements World {
    private final StandInServer server;
    private final String name;
    private Location spawn;

    SWorld(StandInServer server, String name, File folder) {
        this.server = server;
        this.name = name;
        folder.mkdirs();
        spawn = new Location(this, 0, 64, 0);
    }

    @Override public String getName() { return name; }
    @Override public Location getSpawnLocation() { return spawn; }

    @Override
    public boolean setSpawnLocation(Location l) {
        spawn = new Location(this, l.getX(), l.getY(), l.getZ());
        server.say("Spawn von " + StandInServer.pos(spawn));
        return true;
    }
}
