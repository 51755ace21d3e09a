package io.github.minedex.InventorySaveCard;

import org.bukkit.plugin.java.JavaPlugin;

public class InventorySaveCardMain extends JavaPlugin {

	@Override
	public void onEnable() {
		//call methods
		commands();
		loadConfig();
		loadConfiguration();
		//Register events
		getServer().getPluginManager().registerEvents(new EventsClass(), this);
	}

	@Override
	public void onDisable() {}
	
	//Registers the command executor
	public void commands() {
		Commands cmd = new Commands();
		getCommand("invcard").setExecutor(cmd);
	}
	
	//Saves the default config and messages file
	public void loadConfig() {
		saveDefaultConfig();
		saveConfig();
		saveResource("messages.yml", false);
	}
	
	//loads and prepares the configuration class
	public void loadConfiguration() {
		ConfigManager cfg = new ConfigManager();
		cfg.setupInventoryConfig();
		cfg.saveInventoryConfig();
		cfg.reloadInventoryConfig();
	}
}
