// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.common.util;

import android.content.Context;

/** Launcher icon badge. Badges are launcher specific; the stand-in shows none, so this does nothing. */
public final class BadgeUtil {
    private BadgeUtil() {
    }

    public static void setBadgeCount(Context context, int count) {
        // No launcher badge in the stand-in.
    }
}
