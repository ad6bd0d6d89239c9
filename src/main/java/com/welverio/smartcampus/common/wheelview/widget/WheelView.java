/*
 * A ListView carries the wheel, fed by an inner PaddedAdapter that wraps the ArrayWheelAdapter
 * rows in blank rows, half a wheel at each end. A DataSetObserver forwards the wheel adapter's
 * changes to the padded adapter so the row count follows the data. Each scroll frame restyles the
 * visible rows around the middle. Each idle state runs snap, which either scrolls by the remaining
 * offset or, once aligned, commits centerIndex as mCurrentPosition. setWheelData, setWheelAdapter
 * and setSelection keep mCurrentPosition inside the data range through clamp, and an empty list
 * clamps to 0.
 */
package com.welverio.smartcampus.common.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welverio.smartcampus.common.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器
 * <p>
 * Shows wheelSize rows of fixed height; the middle row is the selection. After scrolling stops the
 * list snaps so that one item sits exactly in the middle row, and that item is reported to the
 * OnWheelItemSelectedListener. Blank rows above and below the data let the first and the last item
 * reach the middle too.
 * <p>
 * Usage: setStyle / setSkin / setWheelSize / setWheelData, then setWheelAdapter. Data set before
 * the adapter is handed to it when the adapter is set.
 */
public class WheelView extends FrameLayout {

    /**
     * 皮肤：Holo 在选中行上下各画一条分隔线
     */
    public enum Skin {
        Holo
    }

    /**
     * 样式。颜色为 -1、字号为 -1 时使用默认值；字号单位为 sp
     */
    public static class WheelViewStyle {
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int holoBorderColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    /**
     * Row height in dp; at density 2 a row is 90 px and a wheel of 5 rows is 450 px.
     */
    private static final int ITEM_HEIGHT_DP = 45;
    private static final int DEFAULT_WHEEL_SIZE = 3;
    /**
     * Duration in milliseconds of the snap and click-to-position scrolls.
     */
    private static final int SNAP_DURATION = 150;
    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    private static final int DEFAULT_SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_BORDER_COLOR = 0xFFDDDDDD;
    private static final int DEFAULT_TEXT_SIZE = 16;

    private final ListView mListView;
    private final int mItemHeight;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One padded adapter for the wheel's lifetime; setWheelAdapter swaps only the inner
     * ArrayWheelAdapter.
     */
    private final PaddedAdapter mPaddedAdapter = new PaddedAdapter();

    private int mWheelSize = DEFAULT_WHEEL_SIZE;
    private Skin mSkin;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private boolean mClickToPosition;
    private List<String> mWheelData = new ArrayList<>();
    private ArrayWheelAdapter<String> mWheelAdapter;
    /**
     * Data index of the item in the middle row.
     */
    private int mCurrentPosition = 0;
    /**
     * Top and first visible position seen by the previous snap, compared in snap to tell whether a
     * snap scroll moved the list; MIN_VALUE marks that no snap is pending.
     */
    private int mLastSnapTop = Integer.MIN_VALUE;
    private int mLastSnapFirst = -1;
    private OnWheelItemSelectedListener<String> mOnWheelItemSelectedListener;
    private OnWheelItemClickListener<String> mOnWheelItemClickListener;

    /**
     * ArrayWheelAdapter.setData calls notifyDataSetChanged, and this observer passes that on so
     * the padded count and rows are rebuilt.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPaddedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mPaddedAdapter.notifyDataSetInvalidated();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Pixel height, truncated toward zero; onMeasure, dispatchDraw, snap and the padded rows
        // all use this one value.
        mItemHeight = (int) (ITEM_HEIGHT_DP * density);
        // The divider stroke is at least 1 px, also on low-density screens.
        mBorderPaint.setStrokeWidth(Math.max(1f, density));

        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each snap scroll ends in another idle state, so snap runs again until the list
                // is aligned or stops moving.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Restyling on every scroll frame lets the highlight follow the row nearest the
                // middle while the list moves.
                refreshItemStyles();
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // List rows are data indexes shifted by the top padding: with size 5, half is 2, so
            // list row 4 is data index 2. Blank rows give negative or too-large indexes and are
            // ignored.
            int index = position - half();
            if (mWheelAdapter == null || index < 0 || index >= mWheelAdapter.getCount()) return;
            if (mClickToPosition && index != mCurrentPosition) {
                // Putting list row index at the top puts data index index in the middle; the idle
                // state after this scroll lets snap commit it.
                mListView.smoothScrollToPositionFromTop(index, 0, SNAP_DURATION);
            }
            if (mOnWheelItemClickListener != null) {
                mOnWheelItemClickListener.onItemClick(index, mWheelAdapter.getItem(index));
            }
        });
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored: 5 rows of 90 px always measure 450 px.
        int height = mItemHeight * mWheelSize;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            mBorderPaint.setColor(mStyle.holoBorderColor != -1 ? mStyle.holoBorderColor : DEFAULT_BORDER_COLOR);
            // The middle row starts half rows down: with size 5 and 90 px rows the lines sit at
            // 180 and 270.
            float top = half() * mItemHeight;
            float bottom = top + mItemHeight;
            canvas.drawLine(0, top, getWidth(), top, mBorderPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mBorderPaint);
        }
    }

    public void setStyle(WheelViewStyle style) {
        // A null style falls back to all defaults.
        mStyle = style == null ? new WheelViewStyle() : style;
        refreshItemStyles();
        invalidate();
    }

    public Skin getSkin() {
        return mSkin;
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public int getWheelSize() {
        return mWheelSize;
    }

    /**
     * 设置显示的行数。偶数会加一，使选中行居中
     */
    public void setWheelSize(int wheelSize) {
        int size = Math.max(1, wheelSize);
        // 4 becomes 5, and 0 or a negative size becomes 1.
        if (size % 2 == 0) size++;
        mWheelSize = size;
        // The padding depends on half(), so the padded adapter must recount before repositioning.
        mPaddedAdapter.notifyDataSetChanged();
        restorePosition();
        requestLayout();
    }

    /**
     * The current selection is kept when it still fits the new data, otherwise it moves to the
     * last item.
     */
    public void setWheelData(List<String> data) {
        // The data is kept even without an adapter, and setWheelAdapter hands it over later.
        mWheelData = data == null ? new ArrayList<String>() : data;
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(mWheelData);
        }
        // For example, selection 7 with 5 new items becomes 4.
        mCurrentPosition = clamp(mCurrentPosition);
        restorePosition();
    }

    public void setWheelAdapter(ArrayWheelAdapter<String> adapter) {
        if (mWheelAdapter != null) {
            // Detaching the old adapter stops its changes from reaching this wheel.
            mWheelAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mWheelAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
            // setData notifies through mDataObserver, so the padded adapter sees the new rows.
            adapter.setData(mWheelData);
        }
        // The ListView needs an adapter before restorePosition can act.
        mListView.setAdapter(mPaddedAdapter);
        mCurrentPosition = clamp(mCurrentPosition);
        restorePosition();
    }

    public boolean isClickToPosition() {
        return mClickToPosition;
    }

    /**
     * 点击某一项时是否将其滚动到选中行
     */
    public void setClickToPosition(boolean clickToPosition) {
        mClickToPosition = clickToPosition;
    }

    public int getSelection() {
        return mCurrentPosition;
    }

    /**
     * Moves the given data index to the middle row at once and reports it as selected.
     */
    public void setSelection(int selection) {
        // An out-of-range request lands on the nearest end; with no data it becomes 0.
        int position = clamp(selection);
        mCurrentPosition = position;
        restorePosition(position);
        // This reports even when the position did not change, whereas snap reports only a change;
        // with no adapter or no data nothing is reported.
        notifySelected();
    }

    public OnWheelItemSelectedListener<String> getOnWheelItemSelectedListener() {
        return mOnWheelItemSelectedListener;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<String> listener) {
        mOnWheelItemSelectedListener = listener;
    }

    public OnWheelItemClickListener<String> getOnWheelItemClickListener() {
        return mOnWheelItemClickListener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<String> listener) {
        mOnWheelItemClickListener = listener;
    }

    private int half() {
        // Integer division: size 5 gives 2 blank rows above and 2 below.
        return mWheelSize / 2;
    }

    private int dataCount() {
        return mWheelAdapter == null ? 0 : mWheelAdapter.getCount();
    }

    private int clamp(int position) {
        // Before an adapter is set, the pending mWheelData is the range, so setSelection called
        // before setWheelAdapter is clamped too.
        int count = mWheelAdapter == null ? mWheelData.size() : mWheelAdapter.getCount();
        if (count == 0) return 0;
        return Math.max(0, Math.min(position, count - 1));
    }

    private void restorePosition() {
        restorePosition(mCurrentPosition);
    }

    /**
     * With the blank rows in front, list row p at the top puts data index p in the middle.
     */
    private void restorePosition(int position) {
        // Without an adapter this does nothing; setWheelAdapter repositions once it is set.
        if (mListView.getAdapter() == null) return;
        mListView.setSelectionFromTop(position, 0);
        refreshItemStyles();
    }

    private void setCurrentPosition(int position) {
        mCurrentPosition = position;
        refreshItemStyles();
        notifySelected();
    }

    private void notifySelected() {
        // Nothing is reported for empty data or without a listener.
        if (dataCount() == 0 || mOnWheelItemSelectedListener == null) return;
        mOnWheelItemSelectedListener.onItemSelected(mCurrentPosition, mWheelAdapter.getItem(mCurrentPosition));
    }

    /**
     * Aligns the row nearest to the middle; once aligned, its item becomes the selection.
     */
    private void snap() {
        View first = mListView.getChildAt(0);
        // An empty list, or data without an adapter, has nothing to align.
        if (first == null || dataCount() == 0) return;
        int top = first.getTop();
        int firstPosition = mListView.getFirstVisiblePosition();
        // A snap that did not move the list (it cannot scroll further) settles where it is.
        boolean stuck = top == mLastSnapTop && firstPosition == mLastSnapFirst;
        mLastSnapTop = top;
        mLastSnapFirst = firstPosition;
        if (top == 0 || stuck) {
            // Clearing the marker keeps the next scroll's first snap from reading as stuck.
            mLastSnapTop = Integer.MIN_VALUE;
            int position = centerIndex();
            // Only a new index notifies the listener; the same index is just restyled.
            if (position != mCurrentPosition) setCurrentPosition(position);
            else refreshItemStyles();
        } else if (-top > mItemHeight / 2) {
            // Over half a row hidden: with 90 px rows and top -50, scrolling by 40 brings the next
            // row to the top.
            mListView.smoothScrollBy(mItemHeight + top, SNAP_DURATION);
        } else {
            // Half a row or less hidden: top -30 scrolls by -30 so the partly hidden row aligns.
            mListView.smoothScrollBy(top, SNAP_DURATION);
        }
    }

    /**
     * The data index currently closest to the middle row, also while scrolling.
     */
    private int centerIndex() {
        View first = mListView.getChildAt(0);
        if (first == null) return mCurrentPosition;
        int index = mListView.getFirstVisiblePosition();
        // This rounds to the nearest row: first visible 3 with top -50 of 90 gives 4. clamp keeps
        // the bottom blank rows from passing the last item.
        if (-first.getTop() > mItemHeight / 2) index++;
        return clamp(index);
    }

    private void refreshItemStyles() {
        int center = centerIndex();
        int first = mListView.getFirstVisiblePosition();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            // Child i is list row first + i, so it shows data index first + i - half; with first 3
            // and half 2, child 1 is data index 2.
            applyStyle(mListView.getChildAt(i), first + i - half() == center);
        }
    }

    private void applyStyle(View view, boolean selected) {
        // Blank padding rows are plain Views and are skipped.
        if (!(view instanceof TextView)) return;
        TextView textView = (TextView) view;
        int color = selected ? mStyle.selectedTextColor : mStyle.textColor;
        int size = selected ? mStyle.selectedTextSize : mStyle.textSize;
        // -1 in the style means the default colour or size.
        textView.setTextColor(color != -1 ? color : (selected ? DEFAULT_SELECTED_TEXT_COLOR : DEFAULT_TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size != -1 ? size : DEFAULT_TEXT_SIZE);
    }

    /**
     * The data rows from the wheel adapter with half a wheel of blank rows before and after.
     */
    private class PaddedAdapter extends BaseAdapter {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_BLANK = 1;

        @Override
        public int getCount() {
            // Empty data gives 0 rows, blank ones included. 24 items on a 5-row wheel give 28
            // rows.
            return dataCount() == 0 ? 0 : dataCount() + half() * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = position - half();
            return index >= 0 && index < dataCount() ? mWheelAdapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep blank Views and item views in separate recycling pools, so a
            // blank View never reaches the wheel adapter as convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - half();
            return index >= 0 && index < dataCount() ? TYPE_ITEM : TYPE_BLANK;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Rows differ in whether they are enabled, so this must be false for isEnabled to be
            // asked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == TYPE_BLANK) {
                view = convertView != null ? convertView : new View(parent.getContext());
            } else {
                int index = position - half();
                view = mWheelAdapter.getView(index, convertView, parent);
                // A freshly bound row is styled by the committed selection; refreshItemStyles
                // later styles by centerIndex instead.
                applyStyle(view, index == mCurrentPosition);
            }
            // Every row is forced to exactly mItemHeight, which the offset arithmetic in snap and
            // centerIndex relies on.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            return view;
        }
    }
}
