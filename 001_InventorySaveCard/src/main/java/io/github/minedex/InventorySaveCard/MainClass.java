package io.github.minedex.InventorySaveCard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {
    // Local classes
    private Utils utils;
    private InventoryManager inventoryManager;

    // YML files
    private FileConfiguration messagesYML;

    // Hashmaps used
    public HashMap<UUID, InventorySaveCard> inventorySaveCardHashMap = new HashMap<UUID, InventorySaveCard>();

    /**
     * Saves exist only in memory. onDisable gives them back to online players, then clears the
     * map, so nothing carries over a restart.
     */
    @Override
    public void onEnable() {
        // Utils and InventoryManager exist before the listener and the command executor that use
        // them are registered. Messages are loaded last.
        loadClasses();
        loadCommands();
        loadFiles();
    }

    /**
     * Entries of offline targets are not given back and are dropped by clear().
     */
    @Override
    public void onDisable() {
        // Gives back everyones inventory
        emptyInventorySaveCardHashMap();
        // clears hashmap
        inventorySaveCardHashMap.clear();
    }

    /*
    Loads local classes used
     */
    private void loadClasses(){
        this.utils = new Utils(this);
        this.inventoryManager = new InventoryManager(this);
        // Loads event class as well
        getServer().getPluginManager().registerEvents(new EventsClass(this), this);
    }

    /*
    Loads commands
     */
    private void loadCommands(){
        Commands cmd = new Commands(this);
        // "invcard" is the same name checked in Commands.onCommand.
        getCommand("invcard").setExecutor(cmd);
    }

    /**
     * Loads files
     * Checks if files exist and saves and loads defaults
     */
    private void loadFiles(){
        // loads config.yml if it does not exist gets created
        saveDefaultConfig();

        // Checks if messages.yml does not exist
        if(!(new File(getDataFolder(), "messages.yml").exists())){
            // saves default messages
            saveResource("messages.yml", true);
        }
        // gets the file
        this.messagesYML = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml"));
    }

    /**
     * Reloads files
     */
    public void reloadFiles(){
        // Re-reads both files. A deleted messages.yml is not recreated here.
        reloadConfig();
        this.messagesYML = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml"));
    }

    /*
    Empties all saved inventories and gives them back to the player
     */
    private void emptyInventorySaveCardHashMap(){
        // goes over all keys and removes them from hashmap (over a copy, since keys are removed)
        for(UUID uuids : new ArrayList<>(inventorySaveCardHashMap.keySet())){
            // Offline players are skipped and keep their entry until the map is cleared.
            Player player = Bukkit.getPlayer(uuids);
            if(player != null){
                // Handles the players inventory
                if(getConfig().getBoolean("clear-players-inventory")){
                    player.getInventory().clear();
                    player.getInventory().setArmorContents(null);
                }

                // gives the inventory back
                for(ItemStack item : inventorySaveCardHashMap.get(player.getUniqueId()).getItems()){
                    if(item != null){
                        // what does not fit is dropped at the player's feet
                        for(ItemStack left : player.getInventory().addItem(item).values()){
                            player.getWorld().dropItemNaturally(player.getLocation(), left);
                        }
                    }
                }

                // removes key
                inventorySaveCardHashMap.remove(player.getUniqueId());
            }
        }
    }

    /*
    Getters to access plugin
     */
    // Getter for messages.yml
    public FileConfiguration getMessagesYML(){
        return messagesYML;
    }
    // Getter for Utils
    public Utils getUtils(){
        return utils;
    }
    // Getter for InventoryManager
    public InventoryManager getInventoryManager(){return inventoryManager;}

}
