package io.github.minedex.InventorySaveCard;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Matching here relies only on display names and titles with § codes. Changing the strings in
 * Commands or InventoryManager means changing the checks here too.
 */
public class EventsClass implements Listener {
    private MainClass plugin;

    public EventsClass(MainClass main){
        this.plugin = main;
    }

    /** When a player right clicks a item card
     *
     * @param event event for player right click
     */
    @EventHandler
    public void onRightclick(PlayerInteractEvent event){
        Player player = event.getPlayer();
        Action action = event.getAction();
        ItemStack item = event.getItem();

        // if he right clicks on the right item seen on InvCard or /invcard save
        if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            // getItem() is null when the hand is empty.
            if (item != null && item.getType() == Material.PAPER) {
                if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains("§aInventory of")) {

                    // Trying to go threw the hashmap keys and compare the uuid's
                    for (UUID uuids : plugin.inventorySaveCardHashMap.keySet()) {
                        // if its there opens GUI for that player
                        if (item.getItemMeta().getLore().get(1).contains(uuids.toString())) {
                                // The menu is built from the online player looked up for that
                                // UUID.
                                plugin.getInventoryManager().inventorySaveGUI(player, Bukkit.getPlayer(uuids));
                        }
                    }
                }
            }
        }
    }

    /**
     * When a player clicks in an inventory
     * @param event for clicking in an inventory
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();
        Inventory open = event.getClickedInventory();

        // Clicks outside any inventory or on empty slots are ignored. In both menus every click is
        // cancelled, so nothing can be taken out of the menu or the view.
        if(open != null && item != null) {
            // if its the right inventory
            if (open.getName().contains("§2§lInventory of: §c") || open.getName().contains("§2§lViewing §c")) {
                // Cancels the events
                event.setCancelled(true);

                // if the arrow (give back) is pushed
                if(item.getType() == Material.ARROW){
                    if(item.getItemMeta().hasDisplayName()){
                        if(item.getItemMeta().getDisplayName().equalsIgnoreCase("§a§lGIVE")){
                            // Go threw the map keys and give back the inventory to uuid's player
                            // (iterates over a copy because entries are removed inside the loop)
                            for(UUID uuids : new ArrayList<>(plugin.inventorySaveCardHashMap.keySet())){
                                // Fixes the target by the name shown in the menu title, which is
                                // "§2§lInventory of: §c" + name.
                                Player target = Bukkit.getPlayer(uuids);

                                if(open.getName().equals("§2§lInventory of: §c" + target.getName())){
                                    // Handles the players inventory
                                    if(plugin.getConfig().getBoolean("clear-players-inventory")){
                                        // Without clear-players-inventory, the saved items are
                                        // added on top of what the player holds now.
                                        target.getInventory().clear();
                                        target.getInventory().setArmorContents(null);
                                    }

                                    // Adds all the items from the hashmap the the uuid's player
                                    for(ItemStack itemStack : plugin.inventorySaveCardHashMap.get(uuids).getItems()){
                                        if(itemStack != null){
                                            // What did not fit is dropped at the player's feet. Null
                                            // entries are empty slots.
                                            for(ItemStack left : target.getInventory().addItem(itemStack).values()){
                                                target.getWorld().dropItemNaturally(target.getLocation(), left);
                                            }
                                        }
                                    }

                                    // removes the saved inventory from the map
                                    plugin.inventorySaveCardHashMap.remove(uuids);

                                    // Closes inventory
                                    player.closeInventory();

                                    // to remove the card on the saver if it's in his hand
                                    ItemStack playerItemInHand = player.getInventory().getItemInHand();
                                    // Only the stack held in hand is looked at. remove() takes out
                                    // every stack equal to it. Cards elsewhere in the inventory
                                    // stay.
                                    if(playerItemInHand.getType() == Material.PAPER){
                                        if(playerItemInHand.getItemMeta().hasDisplayName()){
                                            if(playerItemInHand.getItemMeta().getDisplayName().contains("§aInventory of: §c")){
                                                player.getInventory().remove(playerItemInHand);
                                            }
                                        }
                                    }

                                    // Sends confirm message to the original saver
                                    player.sendMessage(plugin.getUtils().configMessage("inventory-given-back").replace("%player%", target.getName()));
                                }
                            }
                        }
                    }
                }
                // If the premade inventory (view) paper is pushed
                else if(item.getType() == Material.PAPER) {
                    if (item.getItemMeta().hasDisplayName()) {
                        if (item.getItemMeta().getDisplayName().equalsIgnoreCase("§a§lVIEW")) {
                            // opens the inventory
                            for(UUID uuids : plugin.inventorySaveCardHashMap.keySet()){
                                // The view is read-only because of the cancel above.
                                if(open.getName().equals("§2§lInventory of: §c" + Bukkit.getPlayer(uuids).getName())){
                                    plugin.getInventoryManager().inventoryViewGUI(player, Bukkit.getPlayer(uuids));
                                }
                            }
                        }
                    }
                }
                // If the premade inventory (discard) barrier is pushed
                else if(item.getType() == Material.BARRIER){
                    if(item.getItemMeta().hasDisplayName()){
                        if(item.getItemMeta().getDisplayName().equalsIgnoreCase("§a§lDISCARD")) {
                            // Removes the saved inventory
                            // (iterates over a copy because entries are removed inside the loop)
                            for(UUID uuids : new ArrayList<>(plugin.inventorySaveCardHashMap.keySet())){
                                // Discarding drops the snapshot without giving anything back to
                                // the target.
                                if(open.getName().equals("§2§lInventory of: §c" + Bukkit.getPlayer(uuids).getName())){
                                    // Removes the inventory of players inventory
                                    plugin.inventorySaveCardHashMap.remove(uuids);

                                    // Closes inventory
                                    player.closeInventory();

                                    // to remove the card on the saver if it's in his hand
                                    ItemStack playerItemInHand = player.getInventory().getItemInHand();
                                    if(playerItemInHand.getType() == Material.PAPER){
                                        if(playerItemInHand.getItemMeta().hasDisplayName()){
                                            if(playerItemInHand.getItemMeta().getDisplayName().contains("§aInventory of: §c")){
                                                player.getInventory().remove(playerItemInHand);
                                            }
                                        }
                                    }

                                    // Sends confirm message to saver
                                    player.sendMessage(plugin.getUtils().configMessage("deleted-inventory").replace("%player%", Bukkit.getPlayer(uuids).getName()));
                                }
                            }
                        }
                    }
                }
            }
        }
        else{
            // Null clicked inventory or empty slot.
            return;
        }
    }

    /**
     * When you try to throw the card
     * Checks your config if bool is true
     * @param event that is called when you drop a item
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent event){
        // If drop config option is turned on then
        if(plugin.getConfig().getBoolean("drop-event")){

            // Only with drop-event enabled are cards kept from being dropped.
            Player player = event.getPlayer();
            Item item = event.getItemDrop();

            if(item.getItemStack().getType() == Material.PAPER){
                if(item.getItemStack().getItemMeta().hasDisplayName()){
                    // Cancelling keeps the card in the player's inventory.
                    if(item.getItemStack().getItemMeta().getDisplayName().contains("§aInventory of: §c")){
                        // set cancelled to true not possible to throw
                        event.setCancelled(true);
                        // Sends error msg
                        player.sendMessage(plugin.getUtils().configMessage("cant-drop-item"));
                    }
                }
            }
        }
    }

    /**
     * When a player leaves when inventory is saved
     * @param event when player leave
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent event){
        // A target who quits with a saved entry gets the items back before leaving, and the entry
        // is removed.
        Player player = event.getPlayer();

        // If player is in hashmap as key
        if(plugin.inventorySaveCardHashMap.containsKey(player.getUniqueId())){
            // Handles if the players inventory is cleared
            if(plugin.getConfig().getBoolean("clear-players-inventory")){
                player.getInventory().clear();
                player.getInventory().setArmorContents(null);
            }

            // adds back all items in the inventory
            for(ItemStack item : plugin.inventorySaveCardHashMap.get(player.getUniqueId()).getItems()){
                if(item != null){
                    // Leftovers that do not fit are dropped at the player's feet.
                    for(ItemStack left : player.getInventory().addItem(item).values()){
                        player.getWorld().dropItemNaturally(player.getLocation(), left);
                    }
                }
            }

            // getting saver player
            Player inventorySaver = plugin.inventorySaveCardHashMap.get(player.getUniqueId()).getSaver();

            // Removes the saved inventory from the hash map
            plugin.inventorySaveCardHashMap.remove(player.getUniqueId());

            // Any paper named "§aInventory of: §c" is removed from the saver, including cards for
            // other targets whose entries are still saved.
            if(inventorySaver != null){
                // Sends the saver a error message saying the player left
                inventorySaver.sendMessage(plugin.getUtils().configMessage("player-left").replace("%player%", player.getName()));

                // removes the card from the saver
                for(ItemStack item : inventorySaver.getInventory().getContents()){
                    if(item != null && item.getType() == Material.PAPER){
                        if(item.getItemMeta().hasDisplayName()){
                            if(item.getItemMeta().getDisplayName().contains("§aInventory of: §c")){
                                inventorySaver.getInventory().remove(item);
                            }
                        }
                    }
                }
            }
        }
    }

}
