// Stand-in of the Paper API.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** False, as for a wrong usage, while no executor is set. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    /** As in Bukkit, an executor that is a TabCompleter completes the arguments. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter t ? t.onTabComplete(sender, this, alias, args) : List.of();
    }
}
