// Stand-in of the Paper API.
package org.bukkit.event;

public interface Listener {}
