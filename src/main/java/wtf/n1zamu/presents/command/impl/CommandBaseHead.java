/*
 * Reports the skin texture of the player head the sender holds, and whether it equals the texture
 * configured under present.texture. It stops early with a message when the sender lacks both
 * permissions, holds something other than a player head, or the head carries no texture.
 */
package wtf.n1zamu.presents.command.impl;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import wtf.n1zamu.presents.command.ICommand;
import wtf.n1zamu.presents.util.ConfigUtil;
import wtf.n1zamu.presents.util.Messages;
import wtf.n1zamu.presents.util.SkullUtil;

public class CommandBaseHead implements ICommand {
    @Override
    public String getName() {
        return "basehead";
    }

    @Override
    public void execute(@NotNull Player player, @NotNull String[] args) {
        if (!player.hasPermission("nPresent.admin") && !player.hasPermission("nPresent.basehead")) {
            player.sendMessage(Messages.get("no-perm"));
            return;
        }

        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType() != Material.PLAYER_HEAD) {
            player.sendMessage(Messages.get("basehead-hold"));
            return;
        }

        // Null and empty are both treated as no texture, so the comparison below always gets a
        // non-empty string.
        String texture = SkullUtil.getTextureFromItem(held);
        if (texture == null || texture.isEmpty()) {
            player.sendMessage(Messages.get("basehead-no-texture"));
            return;
        }

        player.sendMessage(Messages.get("basehead-texture"));
        player.sendMessage("§7" + texture);

        String configTexture = ConfigUtil.getRawByPath("present.texture");
        // Exact, case-sensitive string equality; a null config value counts as no match, since
        // texture is non-null here.
        if (texture.equals(configTexture)) {
            player.sendMessage(Messages.get("basehead-match"));
        } else {
            player.sendMessage(Messages.get("basehead-no-match"));
        }
    }
}
