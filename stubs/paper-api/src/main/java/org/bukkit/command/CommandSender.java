// Stand-in of the Paper API: whoever runs a command; an Adventure audience, as in Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    boolean hasPermission(String name);
}
