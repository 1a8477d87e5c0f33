/*
 * Toggles a per-player test mode and the animation type it uses, or lists the available types.
 * State lives in two static collections keyed by player name: the set marks who is in test mode,
 * and the map holds an optional chosen type. Every path that takes a name out of the set also
 * clears its map entry, so a name in the map is always in the set.
 */
package wtf.n1zamu.presents.command.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.n1zamu.presents.animation.AnimationManager;
import wtf.n1zamu.presents.command.ICommand;
import wtf.n1zamu.presents.util.Messages;

public class CommandTest implements ICommand {
    public static Set<String> testPlayers = new HashSet<>();
    public static Map<String, String> testAnimationType = new HashMap<>();

    @Override
    public String getName() {
        return "test";
    }

    @Override
    public void execute(@NotNull Player player, @NotNull String[] args) {
        if (!player.hasPermission("nPresent.admin") && !player.hasPermission("nPresent.test")) {
            player.sendMessage(Messages.get("no-perm"));
            return;
        }

        if (args.length >= 2 && args[1].equalsIgnoreCase("list")) {
            player.sendMessage(Messages.get("test-available-animations"));
            StringBuilder sb = new StringBuilder();
            // Joins the types with gray commas and shows each in yellow: types A and B give
            // "§eA§7, §eB".
            for (int i = 0; i < AnimationManager.ANIMATION_TYPES.size(); i++) {
                String type = AnimationManager.ANIMATION_TYPES.get(i);
                if (i > 0) sb.append("§7, ");
                sb.append("§e").append(type);
            }
            player.sendMessage("§7  " + sb.toString());
            player.sendMessage(Messages.get("test-total-animations").replace("%count%", String.valueOf(AnimationManager.ANIMATION_TYPES.size())));
            return;
        }

        // "list" and "off" are matched as keywords before any type lookup, so they never reach the
        // toggle below.
        if (args.length >= 2 && args[1].equalsIgnoreCase("off")) {
            if (testPlayers.remove(player.getName())) {
                testAnimationType.remove(player.getName());
                player.sendMessage(Messages.get("test-disabled"));
            } else {
                player.sendMessage(Messages.get("test-already-off"));
            }
            return;
        }

        // Toggling off ignores any type argument, so a call with a type while already enabled just
        // disables test mode.
        if (testPlayers.contains(player.getName())) {
            testPlayers.remove(player.getName());
            testAnimationType.remove(player.getName());
            player.sendMessage(Messages.get("test-disabled"));
        } else {
            testPlayers.add(player.getName());
            if (args.length >= 2) {
                // The lookup uses the upper-cased argument, so "abc" is checked as "ABC", while
                // the error message echoes the original spelling.
                String type = args[1].toUpperCase();
                if (AnimationManager.ANIMATION_TYPES.contains(type)) {
                    testAnimationType.put(player.getName(), type);
                    player.sendMessage(Messages.get("test-enabled").replace("%type%", type));
                } else {
                    player.sendMessage(Messages.get("test-unknown-animation").replace("%type%", args[1]));
                    player.sendMessage(Messages.get("test-use-list"));
                    // Undoes the add above, leaving the player as before the call and skipping the
                    // hints.
                    testPlayers.remove(player.getName());
                    return;
                }
            } else {
                // No map entry means no chosen type for this player.
                testAnimationType.remove(player.getName());
                player.sendMessage(Messages.get("test-enabled-config"));
            }
            player.sendMessage(Messages.get("test-hint-break"));
            player.sendMessage(Messages.get("test-hint-unlimited"));
        }
    }
}
