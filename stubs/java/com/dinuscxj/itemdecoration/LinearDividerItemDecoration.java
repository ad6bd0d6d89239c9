// Stand-in for ItemDecoration (com.dinuscxj:recycleritemdecoration, jcenter/JitPack only), which the Maven registry
// here does not serve. Written only from the app's call sites.
package com.dinuscxj.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the divider drawable between the items of a linear list (not after the last one): its intrinsic width
 * apart in a HORIZONTAL list, its intrinsic height apart in a VERTICAL one, and draws it in the gaps.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    /** A divider that takes no room and draws nothing. */
    public static final Drawable EMPTY_DIVIDER = new ColorDrawable(Color.TRANSPARENT);

    private final int orientation;
    private Drawable divider = EMPTY_DIVIDER;

    /** orientation: RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1), as the list's layout manager. */
    public LinearDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider == null ? EMPTY_DIVIDER : divider;
    }

    private int size() {
        return Math.max(0, orientation == RecyclerView.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION || position >= count - 1) return;
        if (orientation == RecyclerView.HORIZONTAL) outRect.right = size();
        else outRect.bottom = size();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        if (size == 0) return;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int tx = Math.round(child.getTranslationX()), ty = Math.round(child.getTranslationY());
            if (orientation == RecyclerView.HORIZONTAL) {
                int left = child.getRight() + lp.rightMargin + tx;
                divider.setBounds(left, child.getTop() + ty, left + size, child.getBottom() + ty);
            } else {
                int top = child.getBottom() + lp.bottomMargin + ty;
                divider.setBounds(child.getLeft() + tx, top, child.getRight() + tx, top + size);
            }
            divider.draw(c);
        }
    }
}
