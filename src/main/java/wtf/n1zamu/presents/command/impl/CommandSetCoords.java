/*
 * Arms or cancels a pending command for the sender. The words after the subcommand are joined and
 * stored under the player's name, and a second call cancels the stored command instead of
 * replacing it.
 */
package wtf.n1zamu.presents.command.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.n1zamu.presents.command.ICommand;
import wtf.n1zamu.presents.util.Messages;

public class CommandSetCoords implements ICommand {
    /**
     * Keyed by player name, so each player has at most one pending command; the map is static and
     * shared across instances.
     */
    public static Map<String, String> pendingPlayers = new HashMap<>();

    @Override
    public String getName() {
        return "setcoords";
    }

    @Override
    public void execute(@NotNull Player player, @NotNull String[] args) {
        if (!player.hasPermission("nPresent.give") && !player.hasPermission("nPresent.admin")) {
            player.sendMessage(Messages.get("no-perm"));
            return;
        }

        if (args.length < 2) {
            player.sendMessage(Messages.get("setcoords-usage"));
            player.sendMessage(Messages.get("setcoords-hint"));
            return;
        }

        // Because the usage check runs first, cancelling also needs at least one argument, and
        // that argument is thrown away rather than stored.
        if (pendingPlayers.containsKey(player.getName())) {
            pendingPlayers.remove(player.getName());
            player.sendMessage(Messages.get("set-coords-cancel"));
            return;
        }

        // Drops the subcommand word: args {"setcoords", "say", "hi"} becomes "say hi".
        String[] remainingArgs = Arrays.copyOfRange(args, 1, args.length);
        String command = String.join(" ", remainingArgs);
        pendingPlayers.put(player.getName(), command);
        player.sendMessage(Messages.get("set-coords-enabled").replace("%command%", command));
    }
}
