// Stand-in for Bukkit's BlockData, as block-crack particles take it.
package org.bukkit.block.data;

public interface BlockData {
}
