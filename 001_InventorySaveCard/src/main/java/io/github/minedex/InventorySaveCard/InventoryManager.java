package io.github.minedex.InventorySaveCard;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Builds the menu and the view. onInventoryClick finds both by their title prefixes.
 */
public class InventoryManager {
    private MainClass plugin;

    // Contructor to give access to the plugin
    public InventoryManager(MainClass main){
        this.plugin = main;
    }

    /*
    Inventory for all saved inventories (give,view,discard)
     */
    public void inventorySaveGUI(Player player, Player target){
        // New inventory with title of name
        Inventory inventorySave = Bukkit.createInventory(null, 27, "§2§lInventory of: §c" + target.getName());
        // loops through shortly and makes the pane colored
        for(int i = 0; i < 27; i++){
            // Fills all 27 slots (3 rows) with a data-7 pane named " ". The three buttons then
            // overwrite slots 10, 13 and 16 in the middle row.
            inventorySave.setItem(i, plugin.getUtils().createItem(Material.STAINED_GLASS_PANE, 1, 7, " "));
        }
        // The 3 functions
        inventorySave.setItem(10, plugin.getUtils().createItem(Material.ARROW, 1, 0, "§a§lGIVE",
                "§7Click this to give the inventory back to the player."));
        // Display names must match the equalsIgnoreCase checks in onInventoryClick.
        inventorySave.setItem(13, plugin.getUtils().createItem(Material.PAPER, 1, 0, "§a§lVIEW",
                "§7Click this to view the saved inventory."));
        inventorySave.setItem(16, plugin.getUtils().createItem(Material.BARRIER, 1, 0, "§a§lDISCARD",
                "§7Click this to delete the saved inventory."));

        // Opens the GUI
        player.openInventory(inventorySave);
    }

    /*
    View functionality inventory in a new GUI
     */
    public void inventoryViewGUI(Player player, Player target){
        // New inventory with title of name
        Inventory inventoryView = Bukkit.createInventory(null, 45, "§2§lViewing §c" + target.getName() + "§c's §2§linventory");

        // Everything in the savedInventoryHashMap is added to this inventory
        if(plugin.inventorySaveCardHashMap.containsKey(target.getUniqueId())){
            // addItem fills from the first free slot and merges similar stacks, so the saved slot
            // positions are not kept.
            for(ItemStack item : plugin.inventorySaveCardHashMap.get(target.getUniqueId()).getItems()){
                if(item != null){
                    inventoryView.addItem(item);
                }
            }
            // opens GUI
            player.openInventory(inventoryView);
        }
        else{
            // Does not exist error msg
            player.sendMessage(plugin.getUtils().configMessage("view-inventory-error"));
        }
    }
}
