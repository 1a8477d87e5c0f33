// Stand-in for Bukkit's EntityEquipment.
package org.bukkit.inventory;

public class EntityEquipment {
    private ItemStack helmet;

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }
}
