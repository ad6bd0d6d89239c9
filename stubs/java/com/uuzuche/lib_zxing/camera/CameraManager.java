// Stand-in for lib_zxing (uuzuche, customised fork; JitPack/jcenter only), which the Maven registry here does not serve.
// Written only from the app's call sites. zxing core is not on the class path and there is no camera on a JVM,
// so nothing is decoded here: results reach the app only through CaptureFragment.getAnalyzeCallback().
package com.uuzuche.lib_zxing.camera;

import android.graphics.Rect;
import android.view.View;

/**
 * The scanner's camera state. The framing rect is the scan window: a centred square, 5/8 of the shorter side
 * of the preview, known once a CaptureFragment view has been laid out (null before that and after it goes).
 */
public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private final PreviewCallback previewCallback = new PreviewCallback();
    private View preview;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    public synchronized Rect getFramingRect() {
        View v = preview;
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) return null;
        int side = Math.min(v.getWidth(), v.getHeight()) * 5 / 8;
        int left = (v.getWidth() - side) / 2;
        int top = (v.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** Set by CaptureFragment to its view while it is shown, and back to null when its view goes. */
    public synchronized void setPreviewView(View view) {
        this.preview = view;
    }
}
