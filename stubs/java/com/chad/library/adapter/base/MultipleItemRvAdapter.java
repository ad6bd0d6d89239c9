/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * A BaseQuickAdapter whose rows are drawn by item providers: getViewType(item) picks the view type,
 * and the provider registered for that type (registerItemProvider, run by finishInitialize) supplies
 * the layout and binds the item. Subclasses call finishInitialize() once their own fields are set
 * (typically from their init block). An item whose type has no provider gets an empty, zero-height
 * row that is never bound
 * (and a log warning).
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    private static final String TAG = "MultipleItemRvAdapter";

    private ProviderDelegate mProviderDelegate = new ProviderDelegate();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    public MultipleItemRvAdapter() {
        super((List<T>) null);
    }

    /** The view type of an item; must equal the viewType() of the provider that draws it. */
    protected abstract int getViewType(T t);

    /** Registers the providers of this adapter on the delegate. */
    public abstract void registerItemProvider(ProviderDelegate delegate);

    /** Collects the providers (calls registerItemProvider with a fresh delegate). */
    public void finishInitialize() {
        ProviderDelegate delegate = new ProviderDelegate();
        registerItemProvider(delegate);
        mProviderDelegate = delegate;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            Log.w(TAG, getClass().getName() + ": no item provider registered for view type " + viewType);
            return createBaseViewHolder(BaseMultiItemQuickAdapter.emptyRow(parent));
        }
        return createBaseViewHolder(inflateItemView(provider.layout(), parent));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        SparseArray<BaseItemProvider> providers = mProviderDelegate.getItemProviders();
        BaseItemProvider provider = providers.get(helper.getItemViewType());
        if (provider == null) {
            return;
        }
        provider.mContext = mContext;
        provider.mData = mData;
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
    }
}
