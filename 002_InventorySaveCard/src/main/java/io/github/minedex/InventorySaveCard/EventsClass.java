/*
 * Reacts to player events involving inventory cards. Right-clicking a card opens a menu for the
 * card's target. Clicking in that menu restores, previews or discards the stored inventory.
 * Dropping a card can be blocked. A player who quits with a stored inventory gets it back. Each
 * handler rereads inventory.yml so it sees saves made by the command. Restoring or discarding
 * deletes the Inventories.<uuid> section, removes the UUID from Players and writes the file. The
 * menu title "Inventory of: <name>" is the only link from a click back to its target, found by
 * comparing it with online players' names.
 */
package io.github.minedex.InventorySaveCard;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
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

public class EventsClass implements Listener {
	
	//Accessing the main plugin class
	InventorySaveCardMain plugin = InventorySaveCardMain.getPlugin(InventorySaveCardMain.class);
	//Getting the inventories class
	Inventories inventory = new Inventories();
	//Accessing file configurations
	FileConfiguration inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));
	/**
	 * Reloaded from disk inside each handler just before a message is sent, so this initial load
	 * is replaced.
	 */
	FileConfiguration messagecfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
	ItemUtil util = new ItemUtil();
	IPUtil ipUtil = new IPUtil();
	
	// Opens the saved inventory menu when the card is right clicked
	@EventHandler
	public void onRightclick(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		Action action = event.getAction();
		ItemStack itemInHand = player.getItemInHand();
		//Accessing the file configuration again for updates
		FileConfiguration inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));
		// Left clicks and physical actions are ignored.
		if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
			// The display name is checked for presence before it is read.
			if(itemInHand.getType() == Material.PAPER && itemInHand.getItemMeta().hasDisplayName()) {
				if(itemInHand.getItemMeta().getDisplayName().contains("§aInventory of")) {
					// Every registered UUID is compared with every lore line of the held item. The
					// card's "UUID: <uuid>" line matches its own target, and the menu opens for
					// that player.
					for(String uuid : inventorycfg.getStringList("Players")) {
						List<String> itemInHandLore = itemInHand.getItemMeta().getLore();
						for(String lores : itemInHandLore) {
							if(lores.contains(uuid)) {
							 // Bukkit.getPlayer(UUID) finds only online players.
							 Player target = Bukkit.getPlayer(UUID.fromString(uuid));
							 inventory.inventorySave(player, target);
							}
						}
					}
				}
			}
		}
	}

	//Checking the inventory for all the action (gives them their inventory back)
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		ItemStack clickedItem = event.getCurrentItem();
		Inventory open = event.getClickedInventory();
		//Accessing file configuration again for updates
		FileConfiguration inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));
		// Clicks outside any inventory window give a null inventory.
		if(open == null) {
			return;
		} else {
			// The menu is recognised by its title. The preview window opened by VIEW has a
			// different title, so clicks there are not cancelled here.
			if(open.getName().contains("§2§lInventory of: §c")) {
				// Cancelling keeps the buttons and filler panes from being taken out of the menu.
				event.setCancelled(true);
				messagecfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
				// Filler panes have meta with the name " ", so they pass this check but match none
				// of the buttons below.
				if(clickedItem.equals(null) || !clickedItem.hasItemMeta()) {
					return;
				} 
				// Buttons are identified by material plus an exact display name, the same values
				// Inventories uses when building the menu.
				if(clickedItem.getType() == Material.ARROW && clickedItem.getItemMeta().getDisplayName().equals("§a§lGIVE")) {
					
					// The whole title is compared with each online player's name. If the target is
					// offline nothing matches, and the click does nothing.
					for(Player target : Bukkit.getOnlinePlayers()) {
						if(open.getName().equals("§2§lInventory of: §c" + target.getName())) {
							// The inventory is cleared first so the stored items replace the
							// current ones instead of being added to them. addItem fills the first
							// free slots.
							target.getInventory().clear();
							for(Object item : inventorycfg.getList("Inventories." + target.getUniqueId() + ".Items")) {
								if(item != null) {
									target.getInventory().addItem((ItemStack)item);
								}
							}
							// Armor goes to a slot by its material name: DIAMOND_HELMET contains
							// HELMET and goes on the head. Items whose name contains none of the
							// four words are skipped.
							for(Object item : inventorycfg.getList("Inventories." + target.getUniqueId() + ".Armor")) {
								ItemStack armorItem = (ItemStack) item;
								if(armorItem != null) {
									if(armorItem.getType().toString().contains("HELMET")) {
										target.getInventory().setHelmet(armorItem);
									} else if(armorItem.getType().toString().contains("CHESTPLATE")) {
										target.getInventory().setChestplate(armorItem);
									} else if(armorItem.getType().toString().contains("LEGGINGS")) {
										target.getInventory().setLeggings(armorItem);
									} else if(armorItem.getType().toString().contains("BOOTS")) {
										target.getInventory().setBoots(armorItem);
									}
								}
							}
							// Setting the key to null removes the target's whole section.
							inventorycfg.set("Inventories." + target.getUniqueId(), null);
							List<String> uuidList = inventorycfg.getStringList("Players");
							if(uuidList.contains(target.getUniqueId().toString())) {
								uuidList.remove(target.getUniqueId().toString());
							}
							inventorycfg.set("Players", uuidList);
							try {
								inventorycfg.save(new File(plugin.getDataFolder(), "inventory.yml"));
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The card in the clicker's hand is the one that opened this menu.
							// remove() takes away every stack equal to it.
							player.closeInventory();
							player.getInventory().remove(player.getItemInHand());
							String gaveBack = messagecfg.getString("successfully_gave_back").replace("%player%", target.getName());
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', gaveBack));
						}
					}

				} else if(clickedItem.getType() == Material.PAPER && clickedItem.getItemMeta().getDisplayName().equals("§a§lVIEW")) {
					
					for(Player target : Bukkit.getOnlinePlayers()) {
						if(open.getName().equals("§2§lInventory of: §c" + target.getName())) {
							// Opens the 45-slot preview in place of this menu.
							inventory.inventoryView(player, target);
						}
					}

				} else if(clickedItem.getType() == Material.BARRIER && clickedItem.getItemMeta().getDisplayName().equals("§a§lDISCARD")) {
					
					for(Player target : Bukkit.getOnlinePlayers()) {
						if(open.getName().equals("§2§lInventory of: §c" + target.getName())) {
							// Discarding deletes the stored entry without returning anything, so
							// the target keeps their current inventory.
							inventorycfg.set("Inventories." + target.getUniqueId(), null);
							List<String> uuidList = inventorycfg.getStringList("Players");
							if(uuidList.contains(target.getUniqueId().toString())) {
								uuidList.remove(target.getUniqueId().toString());
							}
							inventorycfg.set("Players", uuidList);
							try {
								inventorycfg.save(new File(plugin.getDataFolder(), "inventory.yml"));
							} catch (IOException e) {
								e.printStackTrace();
							}
							player.closeInventory();
							player.getInventory().remove(player.getItemInHand());
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("got_rid_of")));
						}
					}

				}
			}
		}
	}
	
	//Stops players from dropping inventory cards
	@EventHandler
	public void onDrop(PlayerDropItemEvent event) {
		// The drop_event flag in config.yml turns this on, and only players with invcard.use are
		// stopped.
		if(plugin.getConfig().getBoolean("drop_event")) {
			Player player = event.getPlayer();
			Item itemDrop = event.getItemDrop();
			if(player.hasPermission("invcard.use")) {
				// This braceless if guards the name check below, so items without a display name
				// are never read.
				if(itemDrop.getItemStack().hasItemMeta() && itemDrop.getItemStack().getItemMeta().hasDisplayName())
				if(itemDrop.getItemStack().getItemMeta().getDisplayName().contains("§aInventory of: §c")) {
					event.setCancelled(true);
					messagecfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("can_not_drop")));
				}
			}
		}
	}
	
	//Gives a leaving player their saved inventory back and removes the card from the saver
	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		UUID uuid = player.getUniqueId();
		// Reloaded into the field, so other handlers that use the field see this copy afterwards.
		inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));
		List<String> uuidList = inventorycfg.getStringList("Players");
		if(uuidList.contains(uuid.toString())) {
			messagecfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
			// The saver is found by the name stored at save time, and is null if they are offline.
			Player inventorySaver = Bukkit.getPlayer(inventorycfg.getString("Inventories." + uuid + ".Inventory Saver"));
			// The quitting player's current items are replaced by the stored ones, as with the
			// GIVE button.
			player.getInventory().clear();
			for(Object item : inventorycfg.getList("Inventories." + uuid + ".Items")) {
				if(item != null) {
					player.getInventory().addItem((ItemStack)item);
				}
			}
			for(Object item : inventorycfg.getList("Inventories." + uuid + ".Armor")) {
				ItemStack armorItem = (ItemStack) item;
				if(armorItem != null) {
					if(armorItem.getType().toString().contains("HELMET")) {
						player.getInventory().setHelmet(armorItem);
					} else if(armorItem.getType().toString().contains("CHESTPLATE")) {
						player.getInventory().setChestplate(armorItem);
					} else if(armorItem.getType().toString().contains("LEGGINGS")) {
						player.getInventory().setLeggings(armorItem);
					} else if(armorItem.getType().toString().contains("BOOTS")) {
						player.getInventory().setBoots(armorItem);
					}
				}
			}
			// The entry is removed and the file saved before the saver is looked at, so the
			// restore is recorded even when the saver is offline.
			inventorycfg.set("Inventories." + uuid, null);
			if(uuidList.contains(uuid.toString())) {
				uuidList.remove(uuid.toString());
			}
			inventorycfg.set("Players", uuidList);
			try {
				inventorycfg.save(new File(plugin.getDataFolder(), "inventory.yml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			//The saver may already be offline
			if(inventorySaver == null) {
				return;
			}
			// The card is rebuilt with the same name and lore the command used, so it can be
			// matched in the saver's inventory.
			ItemStack inventoryItem = util.createItem(Material.PAPER, 1, "§aInventory of: §c" + player.getName() + " §7(Right click)", "§a§lPlayer Name: §e" + player.getName(), "§a§lUUID: §e" + player.getUniqueId());
			ItemStack[] items = inventorySaver.getInventory().getContents();
			for(ItemStack itemsInv : items) {
				// Type, display name and lore must all match before the card is removed.
				if(itemsInv != null && (itemsInv.getType() == inventoryItem.getType()
						&& inventoryItem.getItemMeta().getDisplayName().equals(itemsInv.getItemMeta().getDisplayName())
						&& itemsInv.getItemMeta().getLore().equals(inventoryItem.getItemMeta().getLore()))) {
					// remove() deletes every stack equal to the rebuilt card of amount 1.
					inventorySaver.getInventory().remove(inventoryItem);
				}
			}
			inventorySaver.sendMessage(ChatColor.translateAlternateColorCodes('&', messagecfg.getString("player_left").replace("%player%", player.getName())));
		}
	}
}
