/*
 * Builds an item stack with a display name and optional lore lines.
 */
package io.github.minedex.InventorySaveCard;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtil {

	//Creates an item with the given name and lore
	public ItemStack createItem(Material m, int amount, String itemName, String... lore) {
		ItemStack itemStack = new ItemStack(m, amount);
		ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(itemName);
		// With no lore arguments the varargs array is empty, so no lore is set.
		if (lore != null && lore.length > 0) {
			itemMeta.setLore(Arrays.asList(lore));
		}
		itemStack.setItemMeta(itemMeta);
		return itemStack;
	}
}
