// Stand-in for Bukkit's Player: every permission when op, none otherwise; messages are printed
// as [<name>] lines without colour codes.
package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only ops pass here; in Bukkit a permission defaulting to true also holds for non-ops.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        getWorld().print("[" + name + "] " + ChatColor.stripColor(message));
    }
}
