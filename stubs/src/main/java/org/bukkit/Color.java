// Stand-in for Bukkit's Color: an RGB colour, as dust particles take it.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(255, 255, 255);
    public static final Color RED = fromRGB(255, 0, 0);
    public static final Color YELLOW = fromRGB(255, 255, 0);
    public static final Color GREEN = fromRGB(0, 128, 0);
    public static final Color BLUE = fromRGB(0, 0, 255);
    public static final Color FUCHSIA = fromRGB(255, 0, 255);
    public static final Color AQUA = fromRGB(0, 255, 255);

    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Bukkit throws IllegalArgumentException for a component outside 0-255; this stub accepts any.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
