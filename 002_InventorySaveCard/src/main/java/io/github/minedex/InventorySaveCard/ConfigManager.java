package io.github.minedex.InventorySaveCard;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;

public class ConfigManager implements Listener {

	//Accessing the main plugin class
	private InventorySaveCardMain plugin = InventorySaveCardMain.getPlugin(InventorySaveCardMain.class);
	//The loaded inventory config
	public FileConfiguration inventorycfg;
	//The inventory config file
	public File inventoryfile;

	//Creating the inventory config file if needed and loading it
	public void setupInventoryConfig() {
		if (!plugin.getDataFolder().exists()) {
			plugin.getDataFolder().mkdir();
		}

		inventoryfile = new File(plugin.getDataFolder(), "inventory.yml");
		if (!inventoryfile.exists()) {
			try {
				inventoryfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		inventorycfg = YamlConfiguration.loadConfiguration(inventoryfile);
	}
	
	//Saving the inventory config
	public void saveInventoryConfig() {
		try {
			inventorycfg.save(inventoryfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//Reloading the inventory config
	public void reloadInventoryConfig() {
		inventorycfg = YamlConfiguration.loadConfiguration(inventoryfile);
	}
}
