// Stand-in for the Bukkit API: the world the players stand in; what is dropped in it is printed as "[world] dropped ...".
package org.bukkit;

import java.io.PrintStream;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final PrintStream out;

    public World(PrintStream out) {
        this.out = out;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        out.println("[world] dropped " + item + " at " + location);
        return new Item(item);
    }
}
