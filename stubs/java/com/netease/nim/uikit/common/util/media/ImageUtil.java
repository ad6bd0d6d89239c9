// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.common.util.media;

/** Image helpers. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** True when the file extension (with or without a leading dot, any case) or MIME type names GIF. */
    public static boolean isGif(String extension) {
        if (extension == null) {
            return false;
        }
        String e = extension.trim();
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        return e.equalsIgnoreCase("gif") || e.equalsIgnoreCase("image/gif");
    }
}
