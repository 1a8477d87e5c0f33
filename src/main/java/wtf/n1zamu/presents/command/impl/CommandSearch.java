package wtf.n1zamu.presents.command.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.n1zamu.presents.NPresents;
import wtf.n1zamu.presents.command.ICommand;
import wtf.n1zamu.presents.util.ConfigUtil;
import wtf.n1zamu.presents.util.Messages;
import wtf.n1zamu.presents.util.SkullUtil;

public class CommandSearch implements ICommand {
    @Override
    public String getName() {
        return "search";
    }

    @Override
    public void execute(@NotNull Player player, @NotNull String[] args) {
        if (!player.hasPermission("nPresent.admin") && !player.hasPermission("nPresent.search")) {
            player.sendMessage(Messages.get("no-perm"));
            return;
        }

        int radius = 500;
        int minY = 0;
        int maxY = 255;

        try {
            // Radius is clamped to 1..1000, so "0" becomes 1 and "5000" becomes 1000. minY is only
            // raised to -64 and maxY only lowered to 320. Any non-number stops the command with
            // the usage text.
            if (args.length >= 2) radius = Math.min(Math.max(Integer.parseInt(args[1]), 1), 1000);
            if (args.length >= 3) minY = Math.max(Integer.parseInt(args[2]), -64);
            if (args.length >= 4) maxY = Math.min(Integer.parseInt(args[3]), 320);
        } catch (NumberFormatException e) {
            player.sendMessage(Messages.get("search-usage"));
            player.sendMessage(Messages.get("search-example"));
            return;
        }

        if (minY > maxY) {
            player.sendMessage(Messages.get("search-min-max-error"));
            return;
        }

        // The search needs a configured texture; without one nothing could match.
        String configTexture = ConfigUtil.getRawByPath("present.texture");
        if (configTexture == null || configTexture.isEmpty()) {
            player.sendMessage(Messages.get("search-no-texture"));
            return;
        }

        Location center = player.getLocation();
        int centerX = center.getBlockX();
        int centerZ = center.getBlockZ();

        player.sendMessage(Messages.get("search-started")
                .replace("%radius%", String.valueOf(radius))
                .replace("%minY%", String.valueOf(minY))
                .replace("%maxY%", String.valueOf(maxY)));
        player.sendMessage(Messages.get("search-wait"));

        // These are effectively final copies, because the lambdas below cannot capture the
        // reassigned locals.
        int finalRadius = radius;
        int finalMinY = minY;
        int finalMaxY = maxY;

        // The batches are planned off the main thread, but every block read below is handed back
        // to the main thread through runTaskLater.
        Bukkit.getScheduler().runTaskAsynchronously(NPresents.getInstance(), () -> {
            // The scan is a full box, walked by x, then z, then y. With the defaults (radius 500,
            // Y 0..255) it has 1001 * 1001 * 256 = 256,512,256 positions, so each one is worked out
            // from its index when a batch reads it instead of being held in memory.
            int height = finalMaxY - finalMinY + 1;
            int side = finalRadius * 2 + 1;
            List<int[]> positions = new AbstractList<>() {
                @Override
                public int[] get(int index) {
                    return new int[]{centerX - finalRadius + index / height / side, finalMinY + index % height,
                            centerZ - finalRadius + index / height % side};
                }

                @Override
                public int size() {
                    return side * side * height;
                }
            };

            int BATCH_SIZE = 50000;
            List<Location> found = new ArrayList<>();
            // The division rounds up so the last partial batch is still scanned. With the
            // defaults, 256,512,256 / 50000 gives 5131 batches.
            int totalBatches = (int) Math.ceil((double) positions.size() / BATCH_SIZE);

            for (int batch = 0; batch < totalBatches; batch++) {
                int start = batch * BATCH_SIZE;
                int end = Math.min(start + BATCH_SIZE, positions.size());
                // subList is a view of positions, so each batch reads the shared list rather than
                // a copy. Batches run two ticks apart, so no single tick reads more than one batch.
                List<int[]> batchPositions = positions.subList(start, end);

                Bukkit.getScheduler().runTaskLater(NPresents.getInstance(), () -> {
                    for (int[] pos : batchPositions) {
                        Block block = center.getWorld().getBlockAt(pos[0], pos[1], pos[2]);
                        if (block.getType() == Material.PLAYER_HEAD) {
                            String texture = SkullUtil.getTextureFromBlock(block);
                            if (SkullUtil.texturesMatch(texture, configTexture)) {
                                found.add(block.getLocation());
                            }
                        }
                    }
                }, batch * 2L);
            }

            // The report is delayed by two ticks per batch plus 10, after the last batch. With the
            // defaults that is 5131 * 2 + 10 = 10272 ticks.
            long delayTicks = (totalBatches * 2L) + 10;
            Bukkit.getScheduler().runTaskLater(NPresents.getInstance(), () -> {
                if (found.isEmpty()) {
                    player.sendMessage(Messages.get("search-not-found"));
                } else {
                    player.sendMessage(Messages.get("search-found").replace("%count%", String.valueOf(found.size())));
                    int shown = 0;
                    for (Location loc : found) {
                        // At most 50 entries are listed, and the rest are summarised as a count.
                        if (shown >= 50) {
                            player.sendMessage(Messages.get("search-more").replace("%count%", String.valueOf(found.size() - 50)));
                            break;
                        }
                        // An empty string from getCommand is reported as a present with no command
                        // bound.
                        String hasCmd = NPresents.getInstance().getDataBase().getCommand(loc).isEmpty() ? Messages.raw("search-no-cmd") : Messages.raw("search-has-cmd");
                        player.sendMessage(Messages.raw("search-entry")
                                .replace("%x%", String.valueOf(loc.getBlockX()))
                                .replace("%y%", String.valueOf(loc.getBlockY()))
                                .replace("%z%", String.valueOf(loc.getBlockZ()))
                                .replace("%status%", hasCmd));
                        shown++;
                    }
                }
            }, delayTicks);
        });
    }
}
