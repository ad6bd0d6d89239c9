/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Renders one view type of a MultipleItemRvAdapter: viewType() is the type it handles, layout() the
 * layout inflated for it, convert() binds one item. mContext and mData are filled in by the adapter
 * before each convert call (mData is the adapter's data list).
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    public BaseItemProvider() {
    }

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
