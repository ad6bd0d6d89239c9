// Stand-in for Google's CameraView sample library (com.google.android.cameraview, never published), which the Maven
// registry here does not serve. Written only from the app's call sites. It is a camera device view, so this is a
// plain stand-in: a dark preview area that keeps the facing and the started/paused state; no camera is opened.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The camera preview view. */
public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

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

    /** Opens the preview (no camera here: only the state changes). */
    public void start() {
        started = true;
        paused = false;
    }

    public void stop() {
        started = false;
        paused = false;
    }

    public void pause() {
        if (started) paused = true;
    }

    public void resume() {
        if (started) paused = false;
    }
}
