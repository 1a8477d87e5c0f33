package wtf.n1zamu.presents.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Skull;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class SkullUtil {
    /**
     * Captures the value of the first "url" key. Spaces are allowed around the colon.
     */
    private static final Pattern SKIN_URL = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");

    public static String getTextureFromItem(ItemStack item) {
        // Gives null for items whose meta is not a SkullMeta.
        return item.getItemMeta() instanceof SkullMeta meta ? getTexture(meta) : null;
    }

    public static String getTextureFromBlock(Block block) {
        BlockState state = block.getState();
        // Gives null for blocks whose state is not a Skull.
        return state instanceof Skull ? getTexture(state) : null;
    }

    /**
     * Equal textures match, and so do two whose Base64 JSON names the same skin URL, as one skin
     * can be encoded in several ways. Null or empty never matches.
     */
    public static boolean texturesMatch(String a, String b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) return false;
        // Equal strings match even when they are not Base64.
        if (a.equals(b)) return true;
        String url = getSkinUrl(a);
        // When neither has a URL, they do not match: texturesMatch("{}", "{ }") is false once
        // encoded.
        return url != null && url.equals(getSkinUrl(b));
    }

    /**
     * Reads the "textures" property of the profile in the private "profile" field, the same field
     * that AnimationManager writes.
     */
    private static String getTexture(Object holder) {
        try {
            // getDeclaredField looks only at the runtime class itself, not at its superclasses.
            Field profileField = holder.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            GameProfile profile = (GameProfile) profileField.get(holder);
            if (profile == null) return null;
            // Only the first "textures" property is read. With none, the loop is skipped and the
            // method returns null.
            for (Property property : profile.getProperties().get("textures")) {
                return property.getValue();
            }
        } catch (ReflectiveOperationException ignored) {
            // Without the field there is no texture to read.
        }
        return null;
    }

    private static String getSkinUrl(String texture) {
        try {
            Matcher matcher = SKIN_URL.matcher(new String(Base64.getDecoder().decode(texture), StandardCharsets.UTF_8));
            return matcher.find() ? matcher.group(1) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
