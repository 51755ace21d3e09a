// Stand-in for the Bukkit API: an online player; what reaches the player is printed as "[NAME] ...".
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final World world;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    /** An op has every permission. */
    public Player(String name, boolean op, Collection<String> permissions, World world, PrintStream out) {
        this.name = name;
        this.op = op;
        this.permissions = new HashSet<>(permissions);
        this.world = world;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** The offline-mode id, made from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String permission) {
        // Ops pass any check and non-ops only their listed nodes; Bukkit withholds from ops a node
        // declared default: false and grants non-ops a registered node declared default: true.
        return op || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(name);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    /** The inventory opened by the plug-in, or null. */
    public Inventory getOpenInventory() {
        // Bukkit returns an InventoryView instead, the player's own when nothing is open, never
        // null.
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        out.println("[" + name + "] opened " + inventory.getName() + inventory);
    }

    public void closeInventory() {
        if (openInventory != null) {
            out.println("[" + name + "] closed " + openInventory.getName());
            openInventory = null;
        }
    }
}
