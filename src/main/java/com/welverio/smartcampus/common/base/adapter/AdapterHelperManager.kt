/*
 * Keeps AdapterHelper instances in a SparseArray keyed by view type and routes RecyclerView's type
 * lookup, holder creation and binding to them. A helper claims an item when its isForViewType
 * accepts it, and the helpers are asked in ascending key order. Helpers must be added before the
 * list asks for types, because each view type is assigned when its helper is added.
 */
package com.welverio.smartcampus.common.base.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AdapterHelperManager<T> {
    private val mAdapterHelperFactories = SparseArray<AdapterHelper<Any, RecyclerView.ViewHolder>>()

    fun addViewHolderProxy(factory: AdapterHelper<Any, RecyclerView.ViewHolder>): AdapterHelperManager<T> {
        // The search starts at the current count and moves up past occupied keys; for example,
        // with helpers at keys 0 and 1, the size is 2, key 2 is free, and the new helper gets type
        // 2.
        var itemViewType = mAdapterHelperFactories.size()
        while (mAdapterHelperFactories[itemViewType] != null) {
            itemViewType++
            if (itemViewType == Integer.MAX_VALUE - 1) {
                throw IllegalArgumentException("Too many adapters!")
            }
        }
        return addViewHolderProxy(itemViewType, factory)
    }

    private fun addViewHolderProxy(
        type: Int,
        typeFactory: AdapterHelper<Any, RecyclerView.ViewHolder>
    ): AdapterHelperManager<T> {
        mAdapterHelperFactories.put(type, typeFactory)
        return this
    }

    fun getItemViewType(data: T): Int {
        var viewHolderProxy: AdapterHelper<Any, RecyclerView.ViewHolder>?
        for (i in 0 until mAdapterHelperFactories.size()) {
            viewHolderProxy = mAdapterHelperFactories.valueAt(i)
            // The !! throws on a null item; otherwise the first helper that accepts the item
            // decides the type.
            if (viewHolderProxy.isForViewType(data!!)) {
                return mAdapterHelperFactories.keyAt(i)
            }
        }
        // -1 means that no registered helper accepts the item.
        return -1
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolderProxy = mAdapterHelperFactories[viewType]
        return viewHolderProxy.createViewHolder(parent)
    }

    fun onBinderViewHolder(viewHolder: RecyclerView.ViewHolder, data: T) {
        var proxy: AdapterHelper<Any, RecyclerView.ViewHolder>? = null
        for (i in 0 until mAdapterHelperFactories.size()) {
            val adapterProxy = mAdapterHelperFactories.valueAt(i)
            // There is no early exit, so the last accepting helper binds the item; this agrees
            // with getItemViewType only when at most one helper accepts each item.
            if (adapterProxy.isForViewType(data!!)) {
                proxy = adapterProxy
            }
        }
        // If no helper accepts the item, the holder is left unbound.
        proxy?.onBindViewHolder(data!!, viewHolder)
    }

}
