// Stand-in for ItemDecoration (com.dinuscxj:recycleritemdecoration, jcenter/JitPack only), which the Maven registry
// here does not serve. Written only from the app's call sites.
package com.dinuscxj.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers between the cells of a GridLayoutManager grid: the vertical divider (its intrinsic width) between
 * columns, the horizontal divider (its intrinsic height) between rows; none round the outside. Column gaps
 * are shared out so that all cells keep the same width. orientation is the grid's (VERTICAL: spans are
 * columns; HORIZONTAL: spans are rows).
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable horizontalDivider = LinearDividerItemDecoration.EMPTY_DIVIDER;
    private Drawable verticalDivider = LinearDividerItemDecoration.EMPTY_DIVIDER;

    public GridDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setHorizontalDivider(Drawable divider) {
        horizontalDivider = divider == null ? LinearDividerItemDecoration.EMPTY_DIVIDER : divider;
    }

    public void setVerticalDivider(Drawable divider) {
        verticalDivider = divider == null ? LinearDividerItemDecoration.EMPTY_DIVIDER : divider;
    }

    private int columnGap() {
        return Math.max(0, verticalDivider.getIntrinsicWidth());
    }

    private int rowGap() {
        return Math.max(0, horizontalDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) return;
        GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
        int spans = glm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
        int span = lookup.getSpanIndex(position, spans);
        int group = lookup.getSpanGroupIndex(position, spans);
        int spanSize = lookup.getSpanSize(position);
        boolean vertical = orientation != RecyclerView.HORIZONTAL;
        int across = vertical ? columnGap() : rowGap();
        int along = vertical ? rowGap() : columnGap();
        int start = span * across / spans;
        int end = across - (span + spanSize) * across / spans;
        int before = group > 0 ? along : 0;
        if (vertical) outRect.set(start, before, end, 0);
        else outRect.set(before, start, 0, end);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) return;
        GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
        int spans = glm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
        int lastGroup = lookup.getSpanGroupIndex(Math.max(0, state.getItemCount() - 1), spans);
        boolean vertical = orientation != RecyclerView.HORIZONTAL;
        int cg = columnGap(), rg = rowGap();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            int span = lookup.getSpanIndex(position, spans);
            int spanSize = lookup.getSpanSize(position);
            int group = lookup.getSpanGroupIndex(position, spans);
            boolean lastAcross = span + spanSize >= spans;
            boolean lastAlong = group >= lastGroup;
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            if (vertical) {
                if (!lastAcross && cg > 0) { verticalDivider.setBounds(r, t, r + cg, b); verticalDivider.draw(c); }
                if (!lastAlong && rg > 0) { horizontalDivider.setBounds(l, b, r + (lastAcross ? 0 : cg), b + rg); horizontalDivider.draw(c); }
            } else {
                if (!lastAcross && rg > 0) { horizontalDivider.setBounds(l, b, r, b + rg); horizontalDivider.draw(c); }
                if (!lastAlong && cg > 0) { verticalDivider.setBounds(r, t, r + cg, b + (lastAcross ? 0 : rg)); verticalDivider.draw(c); }
            }
        }
    }
}
