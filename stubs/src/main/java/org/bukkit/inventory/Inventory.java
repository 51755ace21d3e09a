// Stand-in for the Bukkit API: a titled row of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    /**
     * Every material stacks to 64 here; Bukkit caps each stack at the item's own maximum, such as
     * 16 for ender pearls or 1 for tools.
     */
    private static final int MAX_STACK = 64;
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** Fills similar stacks up to 64, then the first empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            // A null argument throws NullPointerException here, while Bukkit rejects it with
            // IllegalArgumentException.
            ItemStack rest = items[n].clone();
            for (int i = 0; i < slots.length && rest.getAmount() > 0; i++) {
                if (rest.isSimilar(slots[i]) && slots[i].getAmount() < MAX_STACK) {
                    int moved = Math.min(MAX_STACK - slots[i].getAmount(), rest.getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            while (rest.getAmount() > 0 && firstEmpty() != -1) {
                ItemStack part = rest.clone();
                part.setAmount(Math.min(MAX_STACK, rest.getAmount()));
                slots[firstEmpty()] = part;
                rest.setAmount(rest.getAmount() - part.getAmount());
            }
            if (rest.getAmount() > 0) {
                left.put(n, rest);
            }
        }
        return left;
    }

    /** Takes out every stack equal to the given one. */
    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (item.equals(slots[i])) {
                slots[i] = null;
            }
        }
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    public int firstEmpty() {
        return Arrays.asList(slots).indexOf(null);
    }

    /** A new array of copies; empty slots are null. */
    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            copy[i] = slots[i] == null ? null : slots[i].clone();
        }
        return copy;
    }

    /** The non-empty slots, a line each. */
    @Override
    public String toString() {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                lines.append("\n  ").append(i).append(": ").append(slots[i]);
            }
        }
        return lines.toString();
    }
}
