// Stand-in for the Bukkit API: a stack of items with a data value and optional meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the meta to change and set back; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public void setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
    }

    public boolean hasItemMeta() {
        // An empty meta counts here, so isSimilar tells it apart from a plain stack; Bukkit treats
        // an empty meta as no meta.
        return meta != null;
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability && Objects.equals(meta, other.meta);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && isSimilar((ItemStack) other) && amount == ((ItemStack) other).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.setItemMeta(meta);
        return copy;
    }

    /** The stack as plain values, as a configuration file keeps it. */
    public Map<String, Object> serialize() {
        // Bukkit nests the meta under one "meta" key and leaves out amount 1 and damage 0; these
        // flat keys differ.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("type", type.name());
        values.put("amount", amount);
        values.put("damage", (int) durability);
        if (meta != null) {
            values.put("name", meta.getDisplayName());
            values.put("lore", meta.getLore());
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<?, ?> values) {
        // A missing amount or damage throws here; Bukkit defaults them to 1 and 0.
        ItemStack stack = new ItemStack(Material.valueOf((String) values.get("type")),
                ((Number) values.get("amount")).intValue(), ((Number) values.get("damage")).shortValue());
        if (values.containsKey("name")) {
            ItemMeta itemMeta = new ItemMeta();
            itemMeta.setDisplayName((String) values.get("name"));
            itemMeta.setLore((List<String>) values.get("lore"));
            stack.setItemMeta(itemMeta);
        }
        return stack;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
    }
}
