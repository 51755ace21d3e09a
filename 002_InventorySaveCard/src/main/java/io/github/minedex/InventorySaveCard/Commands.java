/*
 * Handles the invcard command for players. A single "reload" argument reloads the plugin config. A
 * target name plus true or false stores that online player's items and armor in inventory.yml
 * under their UUID and gives the sender a paper card naming them. Each call rereads messages.yml
 * and inventory.yml from disk, so edits made by the event handlers are seen. The "Players" UUID
 * list records who already has a stored inventory and blocks a second save for them. The card's
 * display name and its UUID lore line are what the right-click handler later matches.
 */
package io.github.minedex.InventorySaveCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Set as the executor for invcard. Every handled path returns true, so the server prints the
 * plugin.yml usage only when this method returns false.
 */
public class Commands implements Listener, CommandExecutor {
	
	//Initializing main class and file configurations
	InventorySaveCardMain plugin = InventorySaveCardMain.getPlugin(InventorySaveCardMain.class);
	/**
	 * Reassigned from disk on every player call, so between calls it holds the most recently
	 * loaded messages.
	 */
	public FileConfiguration messagecfg;
	ItemUtil util = new ItemUtil();

	// Create inventory card and save players inventory
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("invcard")) {
			//Checking if the sender is a player
			if(!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			} else {
				Player player = (Player) sender;
				// Loaded on each call, so changes to messages.yml show up without running reload.
				messagecfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
				//Reload command
				if(args.length == 1) {
					// Permission is checked before the argument is read, so a player without
					// invcard.reload gets the no-permission message for any single argument.
					if(!player.hasPermission("invcard.reload")) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("nopermission")));
						return true;
					} else {
						// Any single argument other than reload falls through to the usage check
						// below.
						if(args[0].equalsIgnoreCase("reload")) {
							plugin.reloadConfig();
							// The config that was just read from disk is written back straight
							// away.
							plugin.saveConfig();
							try {
								messagecfg.save(new File(plugin.getDataFolder(), "messages.yml"));
							} catch (IOException e) {
								e.printStackTrace();
							}
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("reloaded")));
							return true;
						}
					}
				}
				//Accessing the inventory config 
				FileConfiguration inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));
				//checking if the player typed in the right number of args
				if(args.length < 2) {
					// Reached with zero arguments or one argument that is not reload. Players
					// lacking both permissions get no-permission, and anyone holding either one
					// sees usage.
					if(!player.hasPermission("invcard.save") && !player.hasPermission("invcard.reload")) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("nopermission")));
						return true;
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("usage")));
					return true;
				}
				//Saving the inventory; "true" keeps the target's items, "false" clears them
				if(args.length == 2) {
					// Needs invcard.save even when the sender holds invcard.reload.
					if(player.hasPermission("invcard.save")) {
						// Looks up an online player by name and gives null when none matches, so
						// offline targets cannot be saved.
						Player target = Bukkit.getPlayer(args[0]);
						if(target == null) {
							String notOnline = messagecfg.getString("player_not_online").replace("%player%", args[0]);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', notOnline));
							return true;
						} else {
							if(args[1].equalsIgnoreCase("true")) {
								List<String> uuidList = inventorycfg.getStringList("Players");
								// A UUID already in Players has an unclaimed card, so a new save
								// is refused rather than overwriting the stored entry.
								if(uuidList.contains(target.getUniqueId().toString())) {
									String alreadyGot = messagecfg.getString("already_have_inventory").replace("%player%", target.getName());
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', alreadyGot));
									return true;
								} else {
									//Creating the item that is going to be given to the sender
									ItemStack inventoryItem = util.createItem(Material.PAPER, 1, "§aInventory of: §c" + target.getName() + " §7(Right click)", "§a§lPlayer Name: §e" + target.getName(), "§a§lUUID: §e" + target.getUniqueId());
									player.getInventory().addItem(inventoryItem);
									ArrayList<ItemStack> inventoryitems = new ArrayList<>();
									// Empty slots are skipped, so item order is kept but slot
									// positions are not. For example, items in slots 0 and 5 are
									// stored as entries 0 and 1.
									for(int i = 0; i < target.getInventory().getSize(); i++) {
										if(target.getInventory().getItem(i) != null) {
											inventoryitems.add(target.getInventory().getItem(i));
										}
									}
									// Layout under Inventories.<uuid>: the saver's name, used on
									// quit to find who holds the card, then the target name, the
									// card name, the Items list and the Armor array.
									inventorycfg.set("Inventories." + target.getUniqueId() + ".Inventory Saver", player.getName());
									inventorycfg.set("Inventories." + target.getUniqueId() + ".Inventory Saved from", target.getName());
									inventorycfg.set("Inventories." + target.getUniqueId() + ".Item Displayname", inventoryItem.getItemMeta().getDisplayName());
									inventorycfg.set("Inventories." + target.getUniqueId() + ".Items", inventoryitems);
									// The armor array can hold nulls for empty slots, and every
									// reader skips them.
									inventorycfg.set("Inventories." + target.getUniqueId() + ".Armor", target.getInventory().getArmorContents());
									// On the first save the Players list is created, and after
									// that the UUID is appended.
									if(!inventorycfg.contains("Players")) {
										List<String> playerUUIDS = new ArrayList<>();
										playerUUIDS.add(target.getUniqueId().toString());
										inventorycfg.set("Players", playerUUIDS);
									} else {
										List<String> uuidsList = inventorycfg.getStringList("Players");
										uuidsList.add(target.getUniqueId().toString());
										inventorycfg.set("Players", uuidsList);
									}
									try {
										// A failed write is only printed. The sender still keeps
										// the card and gets the success message.
										inventorycfg.save(new File(plugin.getDataFolder(), "inventory.yml"));
									} catch (IOException e) {
										e.printStackTrace();
									}
									inventoryitems.clear();
									String tookInventory = messagecfg.getString("got_players_inventory").replace("%player%", target.getName());
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', tookInventory));
									return true;
								}
							} else if(args[1].equalsIgnoreCase("false")) {
								// Same steps as the true branch, but afterwards the target's
								// inventory and armor are emptied.
								List<String> uuidList = inventorycfg.getStringList("Players");
								if(uuidList.contains(target.getUniqueId().toString())) {
									String alreadyGot = messagecfg.getString("already_have_inventory").replace("%player%", target.getName());
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', alreadyGot));
									return true;
								}
								//Creating the item that is going to be given to the sender
								ItemStack inventoryItem = util.createItem(Material.PAPER, 1, "§aInventory of: §c" + target.getName() + " §7(Right click)", "§a§lPlayer Name: §e" + target.getName(), "§a§lUUID: §e" + target.getUniqueId());
								player.getInventory().addItem(inventoryItem);
								ArrayList<ItemStack> inventoryitems = new ArrayList<>();
								for(int i = 0; i < target.getInventory().getSize(); i++) {
									if(target.getInventory().getItem(i) != null) {
										inventoryitems.add(target.getInventory().getItem(i));
									}
								}
								inventorycfg.set("Inventories." + target.getUniqueId() + ".Inventory Saver", player.getName());
								inventorycfg.set("Inventories." + target.getUniqueId() + ".Inventory Saved from", target.getName());
								inventorycfg.set("Inventories." + target.getUniqueId() + ".Item Displayname", inventoryItem.getItemMeta().getDisplayName());
								inventorycfg.set("Inventories." + target.getUniqueId() + ".Items", inventoryitems);
								inventorycfg.set("Inventories." + target.getUniqueId() + ".Armor", target.getInventory().getArmorContents());
								if(!inventorycfg.contains("Players")) {
									List<String> playerUUIDS = new ArrayList<>();
									playerUUIDS.add(target.getUniqueId().toString());
									inventorycfg.set("Players", playerUUIDS);
								} else {
									List<String> uuidsList = inventorycfg.getStringList("Players");
									uuidsList.add(target.getUniqueId().toString());
									inventorycfg.set("Players", uuidsList);
								}
								try {
									inventorycfg.save(new File(plugin.getDataFolder(), "inventory.yml"));
								} catch (IOException e) {
									e.printStackTrace();
								}
								inventoryitems.clear();
								// The target is cleared only after the file write, so the items
								// are on disk before they leave the player.
								target.getInventory().clear();
								// Passing null empties all four armor slots.
								target.getInventory().setArmorContents(null);
								String tookInventory = messagecfg.getString("got_players_inventory").replace("%player%", target.getName());
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', tookInventory));
								return true;
							} else {
								// A second argument other than true or false only shows usage, and
								// nothing is saved.
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("usage")));
								return true;
							}
						}
					} else {
						// Reached with two arguments when the sender lacks invcard.save.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("nopermission")));
						return true;
					}
				}
			}
		}
		// Also reached with three or more arguments, because no branch above handles them. Bukkit
		// then shows the command's usage.
		return false;
	}
}
