// Stand-in of the Paper API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private ClassLoader resources;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the server that loads the plugin, before it is enabled; resources reads its jar alone. */
    public final void init(Server server, String name, File dataFolder, ClassLoader resources) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.resources = resources;
    }

    public void onEnable() {}
    public void onDisable() {}

    /** As in Paper, a change of state calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public final boolean isEnabled() { return enabled; }
    public final String getName() { return name; }
    public final Server getServer() { return server; }
    public final File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return Logger.getLogger(name); }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File f = new File(dataFolder, "config.yml");
        if (f.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = resources.getResourceAsStream("config.yml")) {
            Files.copy(in, f.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
