/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A BaseQuickAdapter whose rows use the layout registered (addItemType) for each item's
 * getItemType(). convert() can tell the types apart through helper.getItemViewType().
 * An item whose type has no layout gets an empty, zero-height row that convert() is not called
 * for (and a log warning).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private static final String TAG = "BaseMultiItemQuickAdapter";

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /** Registers the layout inflated for items whose getItemType() is type. */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : super.getDefItemViewType(position);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        if (layoutResId == 0) {
            Log.w(TAG, getClass().getName() + ": no layout registered for item type " + viewType);
            return createBaseViewHolder(emptyRow(parent));
        }
        return createBaseViewHolder(inflateItemView(layoutResId, parent));
    }

    /** A zero-height row for an item type nothing is registered for; it is never bound. */
    static View emptyRow(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setTag(BaseQuickAdapter.UNBOUND_ROW_TAG);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }
}
