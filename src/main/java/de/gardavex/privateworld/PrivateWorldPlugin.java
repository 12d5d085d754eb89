/*
 * Runs the private-world feature on top of the MultiWorldSystem plugin, which it needs in order to
 * load worlds. On enable it stores a static instance and writes the default config. It then
 * requires MultiWorldSystem, loads the world manager, and registers the /pw command and four
 * listeners. Each of these gets this plugin and reaches the manager and the world loader through
 * its getters, so those must be set before registration. On disable the manager's data is saved.
 */
package de.gardavex.privateworld;

import de.gardavex.multiworld.MultiWorldPlugin;
import de.gardavex.privateworld.commands.PwCommand;
import de.gardavex.privateworld.gui.PwGuiListener;
import de.gardavex.privateworld.listeners.ItemUseListener;
import de.gardavex.privateworld.listeners.JoinListener;
import de.gardavex.privateworld.listeners.WorldAccessListener;
import de.gardavex.privateworld.manager.PrivateWorldManager;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class PrivateWorldPlugin extends JavaPlugin {

    /**
     * Assigned first thing in onEnable, so getInstance() returns null until the plugin is enabled.
     */
    private static PrivateWorldPlugin instance;
    private PrivateWorldManager manager;
    private MultiWorldPlugin multiWorld;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        Plugin mw = getServer().getPluginManager().getPlugin("MultiWorldSystem");
        // The pattern match also rejects a plugin registered under that name but of another class.
        // In that case enabling stops before the manager is created and manager stays null, which
        // is why onDisable checks it before saving.
        if (mw instanceof MultiWorldPlugin mwp) {
            this.multiWorld = mwp;
        } else {
            getLogger().severe("MultiWorldSystem nicht gefunden! Plugin wird deaktiviert.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        this.manager = new PrivateWorldManager(this);
        manager.load();

        getCommand("pw").setExecutor(new PwCommand(this));

        getServer().getPluginManager().registerEvents(new JoinListener(this), this);
        getServer().getPluginManager().registerEvents(new ItemUseListener(this), this);
        getServer().getPluginManager().registerEvents(new PwGuiListener(this), this);
        getServer().getPluginManager().registerEvents(new WorldAccessListener(this), this);

        getLogger().info("PrivateWorldSystem aktiviert.");
    }

    @Override
    public void onDisable() {
        if (manager != null) manager.save();
    }

    public static PrivateWorldPlugin getInstance() { return instance; }
    public PrivateWorldManager getManager() { return manager; }
    public MultiWorldPlugin getMultiWorld() { return multiWorld; }
}
