// Stand-in of the Minecraft server: a menu, or a player's inventory when it has an owner.
package stubs.server;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class Inv implements PlayerInventory {
    final Component title;
    final ItemStack[] items;
    private final SPlayer owner;

    Inv(int size, Component title, SPlayer owner) {
        this.title = title;
        this.items = new ItemStack[size];
        this.owner = owner;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
        if (owner != null) owner.server.say(owner.getName() + " erhält in Slot " + index + ": " + StandInServer.describe(item));
    }

    @Override public ItemStack getItem(int index) { return items[index]; }
}
