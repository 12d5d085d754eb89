/*
 * Keeps every private world in memory under two indexes, owner UUID to world and world name to
 * owner, and mirrors them to private_worlds.yml in the plugin's data folder. Both create and load
 * fill both maps, and byWorld resolves a name through the owner map, so the two must stay in step.
 * Each change calls save, which rewrites the whole file from the owner map.
 */
package de.gardavex.privateworld.manager;

import de.gardavex.privateworld.PrivateWorldPlugin;
import de.gardavex.privateworld.model.PrivateWorld;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PrivateWorldManager {
    private final PrivateWorldPlugin plugin;
    private final File file;
    private final Map<UUID, PrivateWorld> byOwner = new HashMap<>();
    private final Map<String, UUID> byWorld = new HashMap<>();

    public PrivateWorldManager(PrivateWorldPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "private_worlds.yml");
        // The folder is created here so the first save has somewhere to write.
        if(!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
    }

    public PrivateWorld get(UUID owner) { return byOwner.get(owner); }
    public PrivateWorld byWorld(String name) { UUID o = byWorld.get(name); return o==null?null:byOwner.get(o); }

    public PrivateWorld create(UUID owner, String playerName) {
        // One world per owner: a second call returns the existing world and creates nothing.
        if(byOwner.containsKey(owner)) return byOwner.get(owner);
        // The world name is the configured prefix plus the lowercased player name, for example
        // private_steve for Steve under the default prefix.
        String name = plugin.getConfig().getString("world-prefix","private_") + playerName.toLowerCase();
        World w = plugin.getMultiWorld().getWorldManager().create(name, World.Environment.NORMAL);
        // If world creation returns null, nothing is recorded or saved.
        if(w == null) return null;
        PrivateWorld pw = new PrivateWorld(owner, name);
        pw.setLocked(plugin.getConfig().getBoolean("default-locked", false));
        byOwner.put(owner, pw);
        byWorld.put(name, owner);
        save();
        return pw;
    }

    /**
     * Sets the display name only: the world keeps its name, by which it is loaded and indexed.
     */
    public void rename(PrivateWorld pw, String newName) {
        pw.setDisplayName(newName);
        save();
    }

    public void load() {
        if(!file.exists()) return;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // Each top-level key is an owner UUID; an entry with a bad UUID or missing section is
        // skipped silently, as is a member or visitor that is no UUID.
        for(String key : cfg.getKeys(false)) {
            try {
                UUID owner = UUID.fromString(key);
                // A key with no section leaves sec null, so the next line throws and the outer
                // catch drops the entry.
                ConfigurationSection sec = cfg.getConfigurationSection(key);
                String worldName = sec.getString("world");
                PrivateWorld pw = new PrivateWorld(owner, worldName);
                pw.setLocked(sec.getBoolean("locked"));
                // A missing name stays null, so getDisplayName falls back to the world name.
                pw.setDisplayName(sec.getString("name"));
                for(String m : sec.getStringList("members")) try { pw.getMembers().add(UUID.fromString(m)); } catch (IllegalArgumentException ignored) {}
                for(String m : sec.getStringList("visitors")) try { pw.getVisitors().add(UUID.fromString(m)); } catch (IllegalArgumentException ignored) {}
                byOwner.put(owner, pw);
                byWorld.put(worldName, owner);
            } catch (Exception ignored) {}
        }
    }

    public void save() {
        YamlConfiguration cfg = new YamlConfiguration();
        // Owner UUIDs become the top-level keys, matching what load reads back.
        for(var e : byOwner.entrySet()) {
            String k = e.getKey().toString();
            PrivateWorld pw = e.getValue();
            cfg.set(k + ".world", pw.getWorldName());
            cfg.set(k + ".name", pw.getDisplayName());
            cfg.set(k + ".locked", pw.isLocked());
            cfg.set(k + ".members", pw.getMembers().stream().map(UUID::toString).collect(Collectors.toList()));
            cfg.set(k + ".visitors", pw.getVisitors().stream().map(UUID::toString).collect(Collectors.toList()));
        }
        // A failed write only logs the exception message; the in-memory state stays as it is.
        try { cfg.save(file); } catch (Exception ex) { plugin.getLogger().warning(ex.getMessage()); }
    }
}
