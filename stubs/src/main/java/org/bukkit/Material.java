// Stand-in for Bukkit's Material: the block and item types that the plug-in names.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, PLAYER_HEAD, ORANGE_CONCRETE, BONE_BLOCK, QUARTZ_BLOCK, GRASS_BLOCK;

    public BlockData createBlockData() {
        return new BlockData() {
        };
    }
}
