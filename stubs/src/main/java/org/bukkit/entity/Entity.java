// Stand-in for Bukkit's Entity: a location in a world, valid until removed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {
    private Location location;
    private boolean valid = true;

    protected Entity(Location location) {
        this.location = location.clone();
    }

    public abstract EntityType getType();

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        // Returns true even after remove; Bukkit's gives false for a dead entity.
        return true;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isDead() {
        return !valid;
    }

    public void remove() {
        valid = false;
        getWorld().removeEntity(this);
    }
}
