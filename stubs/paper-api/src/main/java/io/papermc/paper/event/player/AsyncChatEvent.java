// Stand-in of the Paper API.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Unlike Paper's, it has no setter for the message and no viewers or renderer.
 */
public class AsyncChatEvent extends PlayerEvent {
    private final Component message;

    public AsyncChatEvent(Player who, Component message) {
        super(who);
        this.message = message;
    }

    public Component message() { return message; }
}
