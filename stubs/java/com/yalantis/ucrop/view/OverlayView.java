// Stand-in for uCrop (com.yalantis:ucrop 2.2.2+ fork), which the Maven registry here serves only as 2.2.0 with
// another API (support library, 3-argument BitmapCropCallback, no setTargetClass). Written only from the app's
// call sites; no resources.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the crop window: the area outside it dimmed, a frame round it and (optionally) a 3x3 grid in it. The
 * window is the crop rect of a GestureCropImageView that shares this view's parent.
 */
public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private Paint dimPaint;
    private Paint framePaint;
    private Paint gridPaint;
    private boolean showCropGrid = true;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // No styleable of its own (no resources): subclasses get an attribute set with no entries.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0], defStyle, 0);
        try {
            processStyledAttributes(a);
        } finally {
            a.recycle();
        }
    }

    /** Sets up the paints; subclasses may extend it. */
    protected void init() {
        float density = getResources().getDisplayMetrics().density;
        dimPaint = new Paint();
        dimPaint.setColor(0x8C000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(1 * density);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(Math.max(1f, 0.5f * density));
    }

    /** Reads the view's attributes; the defaults from init() stay unless a subclass changes them here. */
    protected void processStyledAttributes(TypedArray a) {
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    /** The crop window in this view's coordinates (empty until a GestureCropImageView sets it). */
    public RectF getCropViewRect() {
        return cropViewRect;
    }

    void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = cropViewRect;
        if (r.isEmpty()) return;
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, r.top, dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint);
        canvas.drawRect(0, r.bottom, w, h, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f;
                float y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, gridPaint);
                canvas.drawLine(r.left, y, r.right, y, gridPaint);
            }
        }
        canvas.drawRect(r, framePaint);
    }
}
