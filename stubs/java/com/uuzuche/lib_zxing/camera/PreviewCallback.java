// Stand-in for lib_zxing (uuzuche, customised fork; JitPack/jcenter only), which the Maven registry here does not serve.
// Written only from the app's call sites. zxing core is not on the class path and there is no camera on a JVM,
// so nothing is decoded here: results reach the app only through CaptureFragment.getAnalyzeCallback().
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives preview frames (NV21: the first width*height bytes are luminance) and tells the light listener,
 * on the main thread, whenever the scene turns dark (average luminance below 40 of 255) or bright again.
 */
public class PreviewCallback implements Camera.PreviewCallback {
    /** Told true when the light becomes weak, false when it is good again. */
    public interface OnLightWeakListener {
        void onLightChanged(boolean isLightWeak);
    }

    private static final int DARK_LUMA = 40;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnLightWeakListener listener;
    private Boolean lastWeak;

    PreviewCallback() {
    }

    public void setOnLightWeakListener(OnLightWeakListener listener) {
        this.listener = listener;
        synchronized (this) {
            lastWeak = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || data.length == 0) return;
        int lumaBytes = data.length;
        if (camera != null) {
            try {
                Camera.Size s = camera.getParameters().getPreviewSize();
                lumaBytes = Math.min(data.length, s.width * s.height);
            } catch (RuntimeException ignored) {
                // released camera: treat the whole frame as luminance
            }
        }
        long sum = 0;
        int n = 0;
        for (int i = 0; i < lumaBytes; i += 10) {
            sum += data[i] & 0xFF;
            n++;
        }
        final boolean weak = sum / n < DARK_LUMA;
        synchronized (this) {
            if (lastWeak != null && lastWeak == weak) return;
            lastWeak = weak;
        }
        final OnLightWeakListener l = listener;
        if (l == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) l.onLightChanged(weak);
        else main.post(() -> {
            if (listener == l) l.onLightChanged(weak);
        });
    }
}
