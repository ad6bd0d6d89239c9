// Stand-in for lib_zxing (uuzuche, customised fork; JitPack/jcenter only), which the Maven registry here does not serve.
// Written only from the app's call sites. zxing core is not on the class path and there is no camera on a JVM,
// so nothing is decoded here: results reach the app only through CaptureFragment.getAnalyzeCallback().
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.uuzuche.lib_zxing.camera.CameraManager;

/**
 * The scanner screen: the layout from onGetLayoutId() (by default the one given to CodeUtils.setFragmentArgs),
 * or, without one, a dark preview area with the scan window drawn on it. Its view is the preview the
 * CameraManager framing rect is measured on. Scan results are delivered to the analyze callback.
 */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public CaptureFragment() {
    }

    /**
     * The layout to show: the one given to CodeUtils.setFragmentArgs, else the app's own layout named
     * "fragment_capture" (an app resource of that name replaces the library's default), else 0, the built-in
     * preview view.
     */
    public int onGetLayoutId() {
        Bundle args = getArguments();
        int given = args != null ? args.getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (given != 0 || getContext() == null) return given;
        return getResources().getIdentifier("fragment_capture", "layout", getContext().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = onGetLayoutId();
        if (layoutId != 0) return inflater.inflate(layoutId, container, false);
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        root.addView(new ViewfinderView(inflater.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CameraManager.get().setPreviewView(view);
    }

    @Override
    public void onDestroyView() {
        CameraManager.get().setPreviewView(null);
        super.onDestroyView();
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /** Dims everything but the framing rect and marks its corners. */
    private static final class ViewfinderView extends View {
        private final Paint mask = new Paint();
        private final Paint corner = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ViewfinderView(Context context) {
            super(context);
            mask.setColor(0x60000000);
            corner.setColor(0xFF00A19C);
            corner.setStyle(Paint.Style.STROKE);
            corner.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect r = CameraManager.get().getFramingRect();
            if (r == null) {
                postInvalidateDelayed(50);
                return;
            }
            int w = getWidth(), h = getHeight();
            canvas.drawRect(0, 0, w, r.top, mask);
            canvas.drawRect(0, r.top, r.left, r.bottom, mask);
            canvas.drawRect(r.right, r.top, w, r.bottom, mask);
            canvas.drawRect(0, r.bottom, w, h, mask);
            int len = r.width() / 8;
            path.reset();
            path.moveTo(r.left, r.top + len); path.lineTo(r.left, r.top); path.lineTo(r.left + len, r.top);
            path.moveTo(r.right - len, r.top); path.lineTo(r.right, r.top); path.lineTo(r.right, r.top + len);
            path.moveTo(r.right, r.bottom - len); path.lineTo(r.right, r.bottom); path.lineTo(r.right - len, r.bottom);
            path.moveTo(r.left + len, r.bottom); path.lineTo(r.left, r.bottom); path.lineTo(r.left, r.bottom - len);
            canvas.drawPath(path, corner);
        }
    }
}
