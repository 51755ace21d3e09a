// Stand-in for the Bukkit API: the item types the parts name, and a few to try them with.
package org.bukkit;

public enum Material {
    AIR, PAPER, ARROW, BARRIER, STAINED_GLASS_PANE, DIAMOND, STONE, BREAD,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS
}
