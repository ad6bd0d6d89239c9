/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The load-more footer: a status plus three state views (loading, load failed, no more data), of
 * which convert(holder) shows the one matching the status.
 *
 * State views are found in the holder's item view by tag ({@link #TAG_LOADING}, {@link #TAG_FAIL},
 * {@link #TAG_END}); failing that, the first three children of the root view group are taken as
 * loading, fail and end, in that order (this is how an inflated layout such as the app's
 * brvah_quick_view_load_more is handled).
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public static final String TAG_LOADING = "brvah_load_more_loading";
    public static final String TAG_FAIL = "brvah_load_more_fail";
    public static final String TAG_END = "brvah_load_more_end";

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** Shows the state view for the current status and hides the others (all hidden for DEFAULT). */
    public void convert(BaseViewHolder holder) {
        View root = holder.itemView;
        View loading = findStateView(root, TAG_LOADING, 0);
        View fail = findStateView(root, TAG_FAIL, 1);
        View end = findStateView(root, TAG_END, 2);
        setVisible(loading, loadMoreStatus == STATUS_LOADING);
        setVisible(fail, loadMoreStatus == STATUS_FAIL);
        setVisible(end, loadMoreStatus == STATUS_END);
    }

    /** Builds the footer view the adapter shows below its data. */
    public abstract View createView(ViewGroup parent);

    private static View findStateView(View root, String tag, int childIndex) {
        View byTag = root.findViewWithTag(tag);
        if (byTag != null) {
            return byTag;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            if (group.getChildCount() >= 3) {
                return group.getChildAt(childIndex);
            }
        }
        return null;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
