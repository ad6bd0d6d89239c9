// Stand-in for lib_zxing (uuzuche, customised fork; JitPack/jcenter only), which the Maven registry here does not serve.
// Written only from the app's call sites. zxing core is not on the class path and there is no camera on a JVM,
// so nothing is decoded here: results reach the app only through CaptureFragment.getAnalyzeCallback().
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

/** Result keys/values, the scan callback type, and the flash switch. */
public final class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    static final String LAYOUT_ID = "layout_id";

    private static volatile boolean flashOn;

    private CodeUtils() {
    }

    /** What a scan reports. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    /** Makes the fragment show this layout (unless it overrides onGetLayoutId()). */
    public static void setFragmentArgs(CaptureFragment fragment, int layoutId) {
        if (fragment == null || layoutId == -1) return;
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /** Switches the flash (torch) on or off. There is no camera here, so only the state is kept. */
    public static void isLightEnable(boolean enable) {
        flashOn = enable;
    }

    public static boolean isFlashOn() {
        return flashOn;
    }
}
