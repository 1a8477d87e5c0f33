// Stand-in for Bukkit's Block: one position of a World, with its type and, for a head, its profile.
package org.bukkit.block;

import com.mojang.authlib.GameProfile;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private final Material type;
    private final GameProfile profile;

    public Block(World world, int x, int y, int z, Material type, GameProfile profile) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.profile = profile;
    }

    /**
     * Fixed when made; Bukkit's reads the current type.
     */
    public Material getType() {
        return type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockState getState() {
        return type == Material.PLAYER_HEAD ? new Skull(profile) : new BlockState();
    }
}
