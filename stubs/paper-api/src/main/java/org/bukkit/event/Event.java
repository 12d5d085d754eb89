// Stand-in of the Paper API: an event. Unlike Paper, where only Cancellable events are, each can be cancelled.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
