// Stand-in for Bukkit's ArmorStand: keeps its head pose and equipment; the looks are not drawn.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.util.EulerAngle;

public class ArmorStand extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();
    private EulerAngle headPose = new EulerAngle(0, 0, 0);

    public ArmorStand(Location location) {
        super(location);
    }

    @Override
    public EntityType getType() {
        return EntityType.ARMOR_STAND;
    }

    public EulerAngle getHeadPose() {
        return headPose;
    }

    public void setHeadPose(EulerAngle headPose) {
        this.headPose = headPose;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    /**
     * These setters ignore their argument, while Bukkit's change the armor stand.
     */
    public void setCustomNameVisible(boolean visible) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setVisible(boolean visible) {
    }

    public void setRemoveWhenFarAway(boolean remove) {
    }

    public void setMarker(boolean marker) {
    }
}
