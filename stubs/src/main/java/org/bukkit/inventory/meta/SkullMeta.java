// Stand-in for Bukkit's SkullMeta; standin.HeadMeta is the class behind it.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
}
