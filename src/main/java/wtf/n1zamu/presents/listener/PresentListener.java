/*
 * Handles breaks of player heads whose texture matches present.texture in the config. The checks
 * run in a fixed order: a pending setcoords binding is used up first, then test mode is checked,
 * then the database. Only the collect path records a collection, runs the console command and
 * reports the counts.
 */
package wtf.n1zamu.presents.listener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import wtf.n1zamu.presents.NPresents;
import wtf.n1zamu.presents.command.impl.CommandSetCoords;
import wtf.n1zamu.presents.command.impl.CommandTest;
import wtf.n1zamu.presents.database.IDataBase;
import wtf.n1zamu.presents.util.ConfigUtil;
import wtf.n1zamu.presents.util.Messages;
import wtf.n1zamu.presents.util.SkullUtil;

/**
 * Breaking a present head binds the pending command in binding mode, plays an animation in test
 * mode, and otherwise collects the present. Any other block breaks as usual.
 */
public class PresentListener implements Listener {
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        // Compares against the raw config value. With present.texture unset, texturesMatch
        // receives null and no head counts as a present.
        if (block.getType() != Material.PLAYER_HEAD
                || !SkullUtil.texturesMatch(SkullUtil.getTextureFromBlock(block), ConfigUtil.getRawByPath("present.texture"))) {
            return;
        }

        Player player = event.getPlayer();
        Location location = block.getLocation();
        NPresents plugin = NPresents.getInstance();
        IDataBase dataBase = plugin.getDataBase();

        // remove both reads and ends binding mode, so exactly one break binds the command and the
        // next break collects.
        String pending = CommandSetCoords.pendingPlayers.remove(player.getName());
        if (pending != null) {
            event.setCancelled(true);
            dataBase.addCommand(location, pending);
            player.sendMessage(Messages.get("set-coords-success")
                    .replace("%command%", pending)
                    .replace("%x%", String.valueOf(location.getBlockX()))
                    .replace("%y%", String.valueOf(location.getBlockY()))
                    .replace("%z%", String.valueOf(location.getBlockZ())));
            return;
        }

        // Test mode records nothing, so the same present can be broken again and again.
        if (CommandTest.testPlayers.contains(player.getName())) {
            event.setCancelled(true);
            String type = CommandTest.testAnimationType.get(player.getName());
            if (type != null) {
                plugin.getAnimationManager().playAnimation(location, type);
            } else {
                plugin.getAnimationManager().playAnimation(location);
            }
            return;
        }

        // A head with no command bound is no present.
        String command = dataBase.getCommand(location);
        if (command.isEmpty()) return;

        // From here on the break is cancelled whether or not the present was collected before, so
        // a bound present head is never actually broken.
        event.setCancelled(true);
        if (dataBase.isPresentCollected(location, player)) {
            player.sendMessage(Messages.get("present-already-collected"));
            return;
        }
        dataBase.addPresent(location, player);
        // %player% becomes the breaker's name, so "give %player% diamond 1" broken by Bob runs
        // "give Bob diamond 1" as the console.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
        plugin.getAnimationManager().playAnimation(location);
        // Counts are read after addPresent, so with a single present the first find shows 1 of 1.
        player.sendMessage(Messages.get("present-found")
                .replace("%count%", String.valueOf(dataBase.getPlayerPresents(player)))
                .replace("%total%", String.valueOf(dataBase.getTotalPresents())));
    }
}
