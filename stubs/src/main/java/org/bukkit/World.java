// Stand-in for Bukkit's World: blocks and entities kept in memory, AIR wherever nothing was set.
// Sounds and entities are printed as [world] lines; particles are not drawn.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    private final String name;
    private final Consumer<String> out;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name, Consumer<String> out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        Block block = blocks.get(List.of(x, y, z));
        return block != null ? block : new Block(this, x, y, z, Material.AIR, null);
    }

    /** Stand-in: sets the block at x y z; a PLAYER_HEAD may carry a profile with its texture. */
    public void setBlockAt(int x, int y, int z, Material type, GameProfile profile) {
        if (type == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), new Block(this, x, y, z, type, profile));
        }
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Only armour stands spawn here; Bukkit spawns any spawnable type.
        if (type != EntityType.ARMOR_STAND) throw new UnsupportedOperationException(type.name());
        Entity entity = new ArmorStand(location);
        entities.add(entity);
        out.accept("[world] spawned " + type + " at " + location);
        return entity;
    }

    /** Stand-in: called by Entity.remove. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) out.accept("[world] removed " + entity.getType() + " at " + entity.getLocation());
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.accept("[world] sound " + sound + " at " + location);
    }

    /** Particles are not drawn: every form of spawnParticle lands here and does nothing. */
    public void spawnParticle(Particle particle, Location location, int count, Object... shape) {
    }

    /** Stand-in: prints a line for the server's log. */
    public void print(String line) {
        out.accept(line);
    }
}
