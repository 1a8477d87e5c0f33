// Stand-in for Bukkit's Particle: the particles that the animations name. Particles are not drawn.
package org.bukkit;

public enum Particle {
    BLOCK_CRACK, END_ROD, EXPLOSION_HUGE, FIREWORKS_SPARK, FLAME, LAVA, REDSTONE, SMOKE_LARGE,
    SMOKE_NORMAL, SNOWBALL, SOUL, SOUL_FIRE_FLAME, SPELL_MOB, SPELL_WITCH, SQUID_INK, TOTEM,
    VILLAGER_HAPPY;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
