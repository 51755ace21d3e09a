package io.github.minedex.InventorySaveCard;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// Utility class
public class Utils {
    private MainClass plugin;

    // Plugin is needed to get files
    public Utils(MainClass main){
        plugin = main;
    }

    /**
     * Returns a item from parameters
     * @param m the material
     * @param amount of items in a stack
     * @param data the data value of the item
     * @param name display name
     * @param lore for lore lines
     * @return the created ItemStack
     */
    public ItemStack createItem(Material m, int amount, int data, String name, String... lore) {
        // data is cast to a byte and used as the legacy data value, e.g. 7 for the filler pane.
        ItemStack itemStack = new ItemStack(m, amount, (byte)data);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(name);
        // Without lore arguments the item gets no lore at all.
        if(lore != null && lore.length > 0) {
            itemMeta.setLore(Arrays.asList(lore));
        }
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Use a line of messages.yml and return the message
     * @param configLine key in messages.yml
     * @return finished message
     */
    public String configMessage(String configLine){
        // translates & color codes
        return ChatColor.translateAlternateColorCodes('&',
                // gets config line
                plugin.getMessagesYML().getString(configLine));
    }
}
