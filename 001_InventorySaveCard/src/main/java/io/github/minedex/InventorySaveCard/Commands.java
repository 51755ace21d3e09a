/*
 * Handles the /invcard command for players: with no arguments it shows help, with one argument it
 * reloads the config and message files, and with a player name plus an option it saves, saves and
 * clears, or opens the restore menu for that player's inventory. Saved inventories go into the
 * plugin's shared map keyed by the target's UUID, together with the player who saved them. Saving
 * is refused while an entry for that target exists, so there is at most one per target. The saver
 * receives a paper card whose second lore line carries the target's UUID, which the right-click
 * handler in EventsClass matches against the map keys. Every reply text comes from messages.yml
 * through configMessage.
 */
package io.github.minedex.InventorySaveCard;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class Commands implements Listener, CommandExecutor {
    /**
     * Gives access to the shared saved-inventory map, Utils and InventoryManager, so this class
     * keeps no state of its own.
     */
    private MainClass plugin;

    // Constructor to give access to the MainClass
    public Commands(MainClass main){
        this.plugin = main;
    }

    /**
     * Activated everytime a command is sent
     * @param sender player/console
     * @param cmd the command
     * @param label the tag
     * @param args arguments
     * @return true/false
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        // Console senders and other commands fall through to the final return false.
        if(cmd.getName().equalsIgnoreCase("invcard") && sender instanceof Player){
            Player player = (Player) sender;

            // No permission
            if(!player.hasPermission("invcard.use")){
                player.sendMessage(plugin.getUtils().configMessage("no-permission"));
                // Each handled path returns true, so Bukkit never prints the command's usage text
                // for a player.
                return true;
            }

            // Lists all the commands
            if(args.length == 0){
                player.sendMessage(plugin.getUtils().configMessage("help-commands"));
                return true;
            }
            // Reload command
            else if(args.length == 1){
                // A single argument always needs invcard.reload: a player with only invcard.use
                // who types "/invcard foo" gets no-permission, not help.
                if(player.hasPermission("invcard.reload")) {
                    if (args[0].equalsIgnoreCase("reload")) {
                        // Reloads files
                        plugin.reloadFiles();
                        player.sendMessage(plugin.getUtils().configMessage("files-reloaded"));
                        return true;
                    }
                    else{
                        player.sendMessage(plugin.getUtils().configMessage("help-commands"));
                        return true;
                    }
                }
                else{
                    player.sendMessage(plugin.getUtils().configMessage("no-permission"));
                    return true;
                }
            }
            // save or restore command
            else{
                // targeting player
                Player target = Bukkit.getPlayer(args[0]);

                // if target is offline
                if(target == null){
                    // Bukkit.getPlayer returns null when no online player matches the name, so
                    // offline targets are rejected before any map access.
                    player.sendMessage(plugin.getUtils().configMessage("player-offline").replace("%player%", args[0]));
                    return true;
                }

                // Gives player the card of the saved inventory
                if(args[1].equalsIgnoreCase("true")){
                    // The same invcard.save permission covers both "true" and "false"; "true"
                    // stores the contents and leaves the target's inventory untouched.
                    if(player.hasPermission("invcard.save")){
                        // checks if there is a inventory already saved
                        if(!plugin.inventorySaveCardHashMap.containsKey(target.getUniqueId())){
                            InventorySaveCard savedCard = new InventorySaveCard(target.getName(), target.getUniqueId(),
                                    target.getInventory().getContents(), player);
                            // The key is the target's UUID; the entry stays until it is given
                            // back, discarded or the target quits (see EventsClass).
                            plugin.inventorySaveCardHashMap.put(target.getUniqueId(), savedCard);

                            // The display name prefix is what the drop, click and quit handlers
                            // search for, and the UUID must stay in the second lore line for the
                            // right-click lookup.
                            ItemStack cardItem = plugin.getUtils().createItem(Material.PAPER, 1, 0,
                                    "§aInventory of: §c" + target.getName() + " §7(Right click)",
                                    "§a§lPlayer Name: §e" + target.getName(), "§a§lUUID: §e" + target.getUniqueId());
                            // firstEmpty returns -1 when every slot is taken; the card is then not
                            // handed out, while the map entry and the confirmation still happen.
                            if(player.getInventory().firstEmpty() != -1){
                                player.getInventory().addItem(cardItem);
                            }

                            // sends confirm message
                            player.sendMessage(plugin.getUtils().configMessage("inventory-saved").replace("%player%", target.getName()));
                            return true;
                        }
                        else{
                            // if saver tries to save again but cards not taken
                            player.sendMessage(plugin.getUtils().configMessage("already-saved-inventory").replace("%player%", target.getName()));
                            // Example: a second "/invcard Steve true" before Steve's entry is
                            // given back or discarded lands here, and the first saved contents are
                            // kept.
                            return true;
                        }
                    }
                    else{
                        // no permission
                        player.sendMessage(plugin.getUtils().configMessage("no-permission"));
                        return true;
                    }
                }
                // Removes the players inventory
                else if(args[1].equalsIgnoreCase("false")){
                    if(player.hasPermission("invcard.save")){
                        // checks if there is a inventory already saved
                        if(!plugin.inventorySaveCardHashMap.containsKey(target.getUniqueId())){
                            // "false" is the "true" path plus clearing: the entry is put into the
                            // map first, then the target's inventory is emptied.
                            InventorySaveCard savedCard = new InventorySaveCard(target.getName(), target.getUniqueId(),
                                    target.getInventory().getContents(), player);
                            plugin.inventorySaveCardHashMap.put(target.getUniqueId(), savedCard);

                            // clears the players inventory
                            target.getInventory().clear();
                            // Armor slots are set to null in addition to clear(), so worn armor is
                            // emptied as well.
                            target.getInventory().setArmorContents(null);

                            ItemStack cardItem = plugin.getUtils().createItem(Material.PAPER, 1, 0,
                                    "§aInventory of: §c" + target.getName() + " §7(Right click)",
                                    "§a§lPlayer Name: §e" + target.getName(), "§a§lUUID: §e" + target.getUniqueId());
                            if(player.getInventory().firstEmpty() != -1){
                                player.getInventory().addItem(cardItem);
                            }

                            player.sendMessage(plugin.getUtils().configMessage("inventory-saved").replace("%player%", target.getName()));
                            return true;
                        }
                        else{
                            // if saver tries to save again but cards not taken
                            player.sendMessage(plugin.getUtils().configMessage("already-saved-inventory").replace("%player%", target.getName()));
                            return true;
                        }
                    }
                    else{
                        // no permission
                        player.sendMessage(plugin.getUtils().configMessage("no-permission"));
                        return true;
                    }
                }
                // restores inventory
                else if(args[1].equalsIgnoreCase("restore")){
                    // Restore only opens the give/view/discard menu; the actual give-back or
                    // removal happens in the click handler when a button is pressed.
                    if(player.hasPermission("invcard.restore")){
                        // if inventory is saved open GUI
                        if(plugin.inventorySaveCardHashMap.containsKey(target.getUniqueId())){
                            // opens GUI to give inventory back
                            plugin.getInventoryManager().inventorySaveGUI(player, target);
                            return true;
                        }
                        else{
                            // If inventory nor saved
                            player.sendMessage(plugin.getUtils().configMessage("no-saved-inventory").replace("%player%", target.getName()));
                            return true;
                        }
                    }
                    else{
                        // no permission
                        player.sendMessage(plugin.getUtils().configMessage("no-permission"));
                        return true;
                    }
                }
                // unknown option, show the help
                else{
                    // Arguments after the second are ignored; an unknown option such as "/invcard
                    // Steve foo" only shows help, after the target was found online.
                    player.sendMessage(plugin.getUtils().configMessage("help-commands"));
                    return true;
                }
            }
        }
        // Returning false lets Bukkit show the usage text defined for the command.
        return false;
    }
}
