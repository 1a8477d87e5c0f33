/*
 * Routes /npresent from players to one of four subcommands by a case-insensitive match on the
 * first argument. The console is refused, and a missing or unknown name gets the usage text.
 */
package wtf.n1zamu.presents.command;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.n1zamu.presents.command.impl.CommandBaseHead;
import wtf.n1zamu.presents.command.impl.CommandSearch;
import wtf.n1zamu.presents.command.impl.CommandSetCoords;
import wtf.n1zamu.presents.command.impl.CommandTest;
import wtf.n1zamu.presents.util.Messages;

/**
 * Runs /npresent: args[0] names the subcommand, which gets the whole args array.
 */
public class CommandManager implements CommandExecutor {
    /**
     * Checked in this order, and the first name that matches wins, so a second subcommand with the
     * same name would never run.
     */
    private final List<ICommand> commands = List.of(
            new CommandBaseHead(), new CommandSearch(), new CommandSetCoords(), new CommandTest());

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.get("only-players"));
            return true;
        }
        for (ICommand subcommand : commands) {
            if (args.length > 0 && subcommand.getName().equalsIgnoreCase(args[0])) {
                subcommand.execute(player, args);
                return true;
            }
        }
        player.sendMessage(Messages.get("command-usage"));
        // Every path returns true, so Bukkit never adds its own usage line from plugin.yml.
        return true;
    }
}
