// Stand-in for Google's CameraView sample library (com.google.android.cameraview, never published), which the Maven
// registry here does not serve. Written only from the app's call sites. It is a camera device view, so this is a
// plain stand-in: a dark preview area that keeps the facing and the started/paused state; no camera is opened, and
// a picture is the preview area as it is drawn, encoded as a JPEG.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The camera preview view. */
public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /** What the camera reports to its listeners, on the main thread. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int facing = FACING_BACK;
    private boolean started;
    private boolean paused;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public int getFacing() {
        return facing;
    }

    /** FACING_BACK or FACING_FRONT; other values are ignored. */
    public void setFacing(int facing) {
        if (facing == FACING_BACK || facing == FACING_FRONT) this.facing = facing;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean isCameraOpened() {
        return started;
    }

    /** Opens the preview (no camera here: only the state changes) and tells the callbacks. */
    public void start() {
        boolean opened = started;
        started = true;
        paused = false;
        if (!opened) for (Callback c : new ArrayList<>(callbacks)) c.onCameraOpened(this);
    }

    public void stop() {
        boolean opened = started;
        started = false;
        paused = false;
        if (opened) for (Callback c : new ArrayList<>(callbacks)) c.onCameraClosed(this);
    }

    /**
     * Takes a picture while the preview runs: the preview area as drawn (at least 1x1 px), as JPEG bytes,
     * reported to the callbacks from the main thread's queue. Does nothing while stopped or paused.
     */
    public void takePicture() {
        if (!started || paused) return;
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        byte[] data = jpeg.toByteArray();
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onPictureTaken(this, data);
        });
    }

    public void pause() {
        if (started) paused = true;
    }

    public void resume() {
        if (started) paused = false;
    }
}
