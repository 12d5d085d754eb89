// Stand-in of the Paper API: a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {}
