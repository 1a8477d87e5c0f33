/*
 * Checks SkullUtil.texturesMatch on Base64 textures built from JSON: exact strings, the same skin
 * URL under different JSON, and null or empty input.
 */
package wtf.n1zamu.presents;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import wtf.n1zamu.presents.util.SkullUtil;

class SkullUtilTest {
    private static String texture(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void texturesMatchByStringOrBySkinUrl() {
        String skin = texture("{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/aa\"}}}");
        String sameSkin = texture("{\"timestamp\":1,\"textures\": {\"SKIN\": {\"url\": \"http://textures.minecraft.net/texture/aa\"}}}");
        String otherSkin = texture("{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/bb\"}}}");

        assertTrue(SkullUtil.texturesMatch(skin, skin));
        // Equal strings match before any decoding, so even text that is not Base64 matches itself.
        assertTrue(SkullUtil.texturesMatch("not base64!", "not base64!"));
        // The extra field and the spacing differ, but both textures name skin aa.
        assertTrue(SkullUtil.texturesMatch(skin, sameSkin));
        assertFalse(SkullUtil.texturesMatch(skin, otherSkin));
        // Neither texture has a url, so differing bytes do not match.
        assertFalse(SkullUtil.texturesMatch(texture("{}"), texture("{ }")));
        // The strings cannot be decoded and are not equal, so they do not match.
        assertFalse(SkullUtil.texturesMatch("not base64!", "not base64?"));
        assertFalse(SkullUtil.texturesMatch(null, null));
        assertFalse(SkullUtil.texturesMatch("", ""));
        assertFalse(SkullUtil.texturesMatch(skin, null));
    }
}
