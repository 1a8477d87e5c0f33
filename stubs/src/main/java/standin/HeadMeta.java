// Stand-in for the server's class behind SkullMeta: it holds the head's profile in a private
// field named "profile", as the server's own class does.
package standin;

import com.mojang.authlib.GameProfile;

import org.bukkit.inventory.meta.SkullMeta;

public class HeadMeta implements SkullMeta {
    private GameProfile profile;

    public HeadMeta(GameProfile profile) {
        this.profile = profile;
    }
}
