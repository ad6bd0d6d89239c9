/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Collects the item providers of a MultipleItemRvAdapter, keyed by their viewType(). A provider
 * registered for a type already present replaces the earlier one.
 */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("ItemProvider can not be null");
        }
        providers.put(provider.viewType(), provider);
    }

    /** The registered providers by view type (used by MultipleItemRvAdapter). */
    public SparseArray<BaseItemProvider> getItemProviders() {
        return providers;
    }
}
