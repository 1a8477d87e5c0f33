package wtf.n1zamu.presents.util;

import wtf.n1zamu.presents.NPresents;

public class ConfigUtil {
    /**
     * The config's string at the path as written, with colour codes untouched; null where there is
     * none.
     */
    public static String getRawByPath(String path) {
        // texturesMatch treats that null as no match.
        return NPresents.getInstance().getConfig().getString(path);
    }
}
