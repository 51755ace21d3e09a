/*
 * Holds one saved inventory: the target's name and UUID, the item array taken at save time, and
 * the player who saved it; the fields are set once in the constructor and only read through
 * getters.
 */
package io.github.minedex.InventorySaveCard;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventorySaveCard{
    private String name;
    private UUID uuid;
    private ItemStack[] items;
    private Player saver;

    public InventorySaveCard(String name, UUID uuid, ItemStack[] items, Player saver){
        this.name = name;
        this.uuid = uuid;
        this.items = items;
        this.saver = saver;
    }

    public String getName(){
        return name;
    }
    public UUID getUuid(){
        return uuid;
    }
    public ItemStack[] getItems(){
        return items;
    }
    public Player getSaver(){
        return saver;
    }
}
