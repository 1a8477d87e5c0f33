// Stand-in for Bukkit's ItemStack: a type, an amount and, for a head, its SkullMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.HeadMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.PLAYER_HEAD ? new HeadMeta(null) : null;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        // Not a copy, unlike Bukkit's getItemMeta.
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }
}
