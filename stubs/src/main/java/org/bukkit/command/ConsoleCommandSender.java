// Stand-in for Bukkit's ConsoleCommandSender: has every permission; messages are printed as
// [console] lines without colour codes.
package org.bukkit.command;

import java.util.function.Consumer;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    private final Consumer<String> out;

    public ConsoleCommandSender(Consumer<String> out) {
        this.out = out;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        out.accept("[console] " + ChatColor.stripColor(message));
    }
}
