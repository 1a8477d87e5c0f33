// Stand-in for the state of a head block: it holds the head's profile in a private field named
// "profile", as the server's own class does.
package org.bukkit.block;

import com.mojang.authlib.GameProfile;

public class Skull extends BlockState {
    private GameProfile profile;

    public Skull(GameProfile profile) {
        this.profile = profile;
    }
}
