// Stand-in for WheelView (com.zyyoona7:wheelview, JitPack/jcenter only), which the Maven registry here does not serve.
// Written only from the app's call sites; drawn and scrolled in code (no resources).
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A vertical wheel of items (shown with String.valueOf): five rows visible, the centre row is the selection.
 * Drag and fling scroll it; it always comes to rest on an item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private final float itemHeight;
    private final float normalTextSize;
    private final float selectedTextSize;

    private List<?> data = Collections.emptyList();
    /** Scroll distance in px: 0 shows item 0 in the centre, k * itemHeight shows item k. */
    private float offset;
    private VelocityTracker velocity;
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only View reads attrs here. The real WheelView takes its text sizes, colours and row count
     * from the layout's XML attributes, but this stub ignores them, so the 16sp and 18sp text, the
     * 44dp rows, the divider colour and the five visible rows below are fixed whatever the layout
     * sets.
     */
    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalTextSize = sp(16);
        selectedTextSize = sp(18);
        itemHeight = dp(44);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, dp(0.5f)));
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        setClickable(true);
    }

    /** Replaces the items; the selection moves to the first item. */
    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : new ArrayList<>(data);
        scroller.forceFinished(true);
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** Selects the item at position (clamped to the items). */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        offset = clampIndex(position) * itemHeight;
        invalidate();
    }

    /** The item in the centre, or null when there are no items. */
    public Object getSelectedItemData() {
        if (data.isEmpty()) return null;
        return data.get(clampIndex(Math.round(offset / itemHeight)));
    }

    private int clampIndex(int i) {
        return Math.max(0, Math.min(i, data.size() - 1));
    }

    private float maxOffset() {
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        textPaint.setTextSize(selectedTextSize);
        for (Object o : data) widest = Math.max(widest, textPaint.measureText(String.valueOf(o)));
        int w = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight() + (int) dp(32);
        int h = (int) Math.ceil(itemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(getPaddingLeft(), cy - itemHeight / 2, getWidth() - getPaddingRight(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(getPaddingLeft(), cy + itemHeight / 2, getWidth() - getPaddingRight(), cy + itemHeight / 2, linePaint);
        if (data.isEmpty()) return;
        int centre = Math.round(offset / itemHeight);
        int reach = VISIBLE_ROWS / 2 + 1;
        for (int i = Math.max(0, centre - reach); i <= Math.min(data.size() - 1, centre + reach); i++) {
            float y = cy + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - cy) / (itemHeight * (VISIBLE_ROWS / 2f)));
            boolean selected = i == centre;
            textPaint.setTextSize(selected ? selectedTextSize : normalTextSize);
            textPaint.setColor(selected ? 0xFF333333 : Color.argb((int) (255 * (1f - 0.7f * distance)), 0x99, 0x99, 0x99));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(String.valueOf(data.get(i)), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) dragging = true;
                if (dragging) {
                    offset = Math.max(0, Math.min(maxOffset(), offset + (lastY - y)));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocity.computeCurrentVelocity(1000, maxFling);
                float vy = velocity.getYVelocity();
                if (dragging && Math.abs(vy) > minFling) {
                    scroller.fling(0, Math.round(offset), 0, Math.round(-vy), 0, 0, 0, Math.round(maxOffset()));
                    int end = scroller.getFinalY();
                    scroller.forceFinished(true);
                    int from = Math.round(offset);
                    int to = Math.round(clampIndex(Math.round(end / itemHeight)) * itemHeight);
                    scroller.startScroll(0, from, 0, to - from, Math.min(800, 200 + Math.abs(to - from) / 2));
                } else if (!dragging) {
                    // A tap on a row above or below the centre brings that row to the centre.
                    float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - cy) / itemHeight);
                    snapTo(clampIndex(Math.round(offset / itemHeight) + rows));
                    performClick();
                } else {
                    snapTo(clampIndex(Math.round(offset / itemHeight)));
                }
                recycleVelocity();
                postInvalidateOnAnimation();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                snapTo(clampIndex(Math.round(offset / itemHeight)));
                recycleVelocity();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void snapTo(int index) {
        int from = Math.round(offset);
        int to = Math.round(index * itemHeight);
        scroller.startScroll(0, from, 0, to - from, 200);
        postInvalidateOnAnimation();
    }

    private void recycleVelocity() {
        if (velocity != null) {
            velocity.recycle();
            velocity = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = Math.max(0, Math.min(maxOffset(), scroller.getCurrY()));
            postInvalidateOnAnimation();
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }
}
