// Stand-in of the Minecraft server: a world without terrain whose spawn is kept in its folder.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.World;

final class SWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Path spawnFile;
    private Location spawn;

    SWorld(StandInServer server, String name, File folder) {
        this.server = server;
        this.name = name;
        folder.mkdirs();
        spawnFile = folder.toPath().resolve("spawn.txt");
        spawn = new Location(this, 0, 64, 0);
        try {
            String[] s = Files.readString(spawnFile).trim().split(" ");
            spawn = new Location(this, Double.parseDouble(s[0]), Double.parseDouble(s[1]), Double.parseDouble(s[2]));
        } catch (IOException ignored) {
            // a new world keeps the default spawn
        }
    }

    @Override public String getName() { return name; }
    @Override public Location getSpawnLocation() { return spawn; }

    @Override
    public boolean setSpawnLocation(Location l) {
        spawn = new Location(this, l.getX(), l.getY(), l.getZ());
        server.say("Spawn von " + StandInServer.pos(spawn));
        try {
            Files.writeString(spawnFile, l.getX() + " " + l.getY() + " " + l.getZ());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
