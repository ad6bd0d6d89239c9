// Stand-in for CameraView's log helper (com.cjt2325.cameralibrary, JitPack/jcenter only), which the Maven registry
// here does not serve. Written only from the app's call sites.
package com.cjt2325.cameralibrary.util;

import android.util.Log;

/** Error logging to logcat; a null message is logged as "null". */
public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
