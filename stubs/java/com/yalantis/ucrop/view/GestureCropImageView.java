// Stand-in for uCrop (com.yalantis:ucrop 2.2.2+ fork), which the Maven registry here serves only as 2.2.0 with
// another API (support library, 3-argument BitmapCropCallback, no setTargetClass). Written only from the app's
// call sites; no resources.
package com.yalantis.ucrop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image under a fixed crop window. The window is the largest rect of the target aspect ratio that fits in
 * the view (minus padding), centred; the image can be dragged, pinch-zoomed and (when enabled) twisted, and
 * after each gesture it is moved/scaled so that it covers the window again. cropAndSaveImage writes the part
 * of the image under the window (at image resolution) to the output Uri. An OverlayView in the same parent is
 * kept showing the window.
 */
public class GestureCropImageView extends ImageView {
    private static final int MAX_BITMAP_SIDE = 4096;
    private static final float MAX_ZOOM = 10f;

    private final Matrix matrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private Uri outputUri;
    private float targetAspectRatio;
    private boolean rotateEnabled = true;
    private boolean matrixReady;
    private float lastX, lastY, lastAngle;
    private int lastPointerCount;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float s = d.getScaleFactor();
                float current = currentScale();
                float min = minCoverScale();
                // Only zooming in is capped here, at 10 times the cover scale. Zooming out below
                // the cover scale is let through and undone on finger up by
                // setImageToWrapCropBounds, whereas uCrop refuses a scale step that would pass
                // either bound.
                if (min > 0 && current * s > min * MAX_ZOOM) s = min * MAX_ZOOM / current;
                matrix.postScale(s, s, d.getFocusX(), d.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /** Width / height of the crop window; 0 or less means the image's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        layoutCropRect();
        if (bitmap != null && matrixReady) setImageToWrapCropBounds();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0) return targetAspectRatio;
        return bitmap != null ? bitmap.getWidth() / (float) bitmap.getHeight() : 0f;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /** Loads the image to crop (turned upright from its EXIF orientation); the crop goes to output. */
    public void setImageUri(Uri input, Uri output) throws Exception {
        // The image is decoded on the calling thread and is in place when this returns, with
        // failures thrown. uCrop instead loads it in the background and reports through its
        // transform listener.
        if (input == null || output == null) throw new IllegalArgumentException("input and output Uri are required");
        ContentResolver cr = getContext().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = cr.openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + input);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_BITMAP_SIDE) opts.inSampleSize *= 2;
        Bitmap decoded;
        try (InputStream in = cr.openInputStream(input)) {
            decoded = BitmapFactory.decodeStream(in, null, opts);
        }
        if (decoded == null) throw new IOException("cannot decode " + input);
        int degrees = 0;
        try (InputStream in = cr.openInputStream(input)) {
            if (in != null) {
                // Only the three rotations are applied; mirrored EXIF orientations stay as
                // decoded, unlike uCrop, which also flips the image for them.
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                    case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                    case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                    default: break;
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // no EXIF: keep as decoded
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap r = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
            if (r != decoded) decoded.recycle();
            decoded = r;
        }
        bitmap = decoded;
        outputUri = output;
        matrixReady = false;
        setImageBitmap(decoded);
        setupMatrix();
    }

    /** Rotates the image by degrees round the centre of the crop window. */
    public void postRotate(float degrees) {
        matrix.postRotate(degrees, cropRect.centerX(), cropRect.centerY());
        applyMatrix();
    }

    /** Scales up and/or moves the image (no rotation) so that it covers the whole crop window. */
    public void setImageToWrapCropBounds() {
        // The image jumps into place at once; uCrop's no-argument version animates this move.
        if (bitmap == null || cropRect.isEmpty()) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        RectF inImage = cropInImage();
        float need = Math.max(inImage.width() / bw, inImage.height() / bh);
        if (need > 1f) {
            matrix.postScale(need, need, cropRect.centerX(), cropRect.centerY());
            inImage = cropInImage();
        }
        float sx = 0, sy = 0;
        if (inImage.left < 0) sx = -inImage.left;
        else if (inImage.right > bw) sx = bw - inImage.right;
        if (inImage.top < 0) sy = -inImage.top;
        else if (inImage.bottom > bh) sy = bh - inImage.bottom;
        if (sx != 0 || sy != 0) {
            // Moving the window by (sx, sy) in the image is moving the image by the opposite in the view.
            float[] v = {-sx, -sy};
            matrix.mapVectors(v);
            matrix.postTranslate(v[0], v[1]);
        }
        applyMatrix();
    }

    /** Crops in the background and writes the result; the callback runs on the main thread. */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final BitmapCropCallback callback) {
        final Bitmap source = bitmap;
        final Uri out = outputUri;
        if (source == null || out == null || cropRect.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("no image or crop window"));
            return;
        }
        final Matrix m = new Matrix(matrix);
        final RectF crop = new RectF(cropRect);
        final RectF inImage = cropInImage();
        final float scale = currentScale();
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            try {
                int w = Math.max(1, Math.round(crop.width() / scale));
                int h = Math.max(1, Math.round(crop.height() / scale));
                Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Matrix draw = new Matrix(m);
                draw.postTranslate(-crop.left, -crop.top);
                draw.postScale(w / crop.width(), h / crop.height());
                new Canvas(result).drawBitmap(source, draw, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                boolean isFile = ContentResolver.SCHEME_FILE.equals(out.getScheme()) && out.getPath() != null;
                if (isFile) {
                    File parent = new File(out.getPath()).getParentFile();
                    if (parent != null && !parent.isDirectory()) parent.mkdirs();
                }
                try (OutputStream os = isFile ? new FileOutputStream(out.getPath())
                        : context.getContentResolver().openOutputStream(out)) {
                    if (os == null || !result.compress(format, quality, os)) throw new IOException("cannot write " + out);
                } finally {
                    result.recycle();
                }
                final int ox = Math.max(0, Math.round(inImage.left));
                final int oy = Math.max(0, Math.round(inImage.top));
                main.post(() -> callback.onBitmapCropped(out, ox, oy, w, h));
            } catch (final Throwable t) {
                main.post(() -> callback.onCropFailure(t));
            }
        }, "ucrop-crop").start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutCropRect();
        if (bitmap != null && !matrixReady) setupMatrix();
        else if (changed && bitmap != null) setImageToWrapCropBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No double-tap zoom is handled, unlike uCrop's GestureCropImageView, which zooms in one
        // step on each double tap.
        if (bitmap == null || !matrixReady) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        float angle = count >= 2 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (count == lastPointerCount) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    if (rotateEnabled && count >= 2) matrix.postRotate(angle - lastAngle, x, y);
                    applyMatrix();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastAngle = angle;
        lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? -1 : count;
        return true;
    }

    private void layoutCropRect() {
        float aw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ah = getHeight() - getPaddingTop() - getPaddingBottom();
        if (aw <= 0 || ah <= 0) return;
        float ratio = getTargetAspectRatio();
        float w = aw, h = ah;
        if (ratio > 0) {
            if (aw / ah > ratio) w = ah * ratio;
            else h = aw / ratio;
        }
        float l = getPaddingLeft() + (aw - w) / 2f;
        float t = getPaddingTop() + (ah - h) / 2f;
        cropRect.set(l, t, l + w, t + h);
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof OverlayView) {
                    RectF r = new RectF(cropRect);
                    r.offset(getLeft() - child.getLeft(), getTop() - child.getTop());
                    ((OverlayView) child).setCropViewRect(r);
                }
            }
        }
    }

    private void setupMatrix() {
        if (bitmap == null || cropRect.isEmpty()) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float s = Math.max(cropRect.width() / bw, cropRect.height() / bh);
        matrix.reset();
        matrix.postScale(s, s);
        matrix.postTranslate(cropRect.centerX() - bw * s / 2f, cropRect.centerY() - bh * s / 2f);
        matrixReady = true;
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(new Matrix(matrix));
        invalidate();
    }

    /** The crop window mapped into image pixels (bounding box when the image is turned). */
    private RectF cropInImage() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF r = new RectF(cropRect);
        inverse.mapRect(r);
        return r;
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    private float minCoverScale() {
        if (bitmap == null || cropRect.isEmpty()) return 0;
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }
}
