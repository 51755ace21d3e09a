/*
 * Builds the two chest windows the listener opens: a 27-slot action menu for a card and a 45-slot
 * preview of the stored items. The menu title includes the target's name, which the click handler
 * compares with online players to find the entry. The preview reads inventory.yml fresh each time,
 * so it shows the latest save.
 */
package io.github.minedex.InventorySaveCard;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Inventories implements Listener {
	
	//Accessing plugin class
	InventorySaveCardMain plugin = InventorySaveCardMain.getPlugin(InventorySaveCardMain.class);
	//Accessing inventory config file
	FileConfiguration inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));
	ItemUtil util = new ItemUtil();

	//save inventory
	public void inventorySave(Player player, Player target) {
		// There is no holder, so the window is identified only by its title. 27 slots make three
		// rows.
		Inventory inventorySave = plugin.getServer().createInventory(null, 27, "§2§lInventory of: §c" + target.getName());
		ItemStack gray = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7); 
		ItemMeta graym = gray.getItemMeta(); 
		graym.setDisplayName(" "); 
		gray.setItemMeta(graym);
		// Slots 0 to 26 are filled with the same filler stack, so only the three buttons stand
		// out.
		for (int i = 0; i <= 26; i++) {
			inventorySave.setItem(i, gray);
		}

		// Slots 10, 13 and 16 are columns 1, 4 and 7 of the middle row. Their names must exactly
		// match the strings the click handler compares.
		inventorySave.setItem(10, util.createItem(Material.ARROW, 1, "§a§lGIVE", "§7Click this to give the player their items back!", "§7Remember, this clears their current inventory and replaces it with their old one."));
		inventorySave.setItem(13, util.createItem(Material.PAPER, 1, "§a§lVIEW", "§7Click to view the items that is in the saved inventory!"));
		inventorySave.setItem(16, util.createItem(Material.BARRIER, 1, "§a§lDISCARD", "§7Click to throw the inventory away!"));
		player.openInventory(inventorySave);
	}

	//Shows the saved items of the target
	public void inventoryView(Player player, Player target) {
		// The title starts with "Viewing", so the menu click handler does not treat this window as
		// the action menu.
		Inventory inventoryView = plugin.getServer().createInventory(null, 45, "§2§lViewing §c" + target.getName() + "§c's §2§linventory");
		FileConfiguration inventorycfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "inventory.yml"));

		// addItem packs entries from slot 0 onward: stored items first, then non-null armor
		// pieces.
		for(Object item : inventorycfg.getList("Inventories." + target.getUniqueId() + ".Items")) {
			if(item != null) {
				inventoryView.addItem((ItemStack) item);
			}
		}

		for(Object item : inventorycfg.getList("Inventories." + target.getUniqueId() + ".Armor")) {
			if(item != null) {
				inventoryView.addItem((ItemStack) item);
			}
		}

		player.openInventory(inventoryView); 
	}
}
