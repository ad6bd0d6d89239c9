/*
 * RecyclerView adapter for lists that mix item kinds, handing type lookup, holder creation and
 * binding to an AdapterHelperManager that subclasses fill in through registerAdaptHelper.
 */
package com.welverio.smartcampus.common.base.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * <p class="more">
 *
 * @desc 此类用于多种item联合使用adapter.
 ***/
abstract class BaseMultiRecyclerAdapter<T : Any>(
    private var mData: List<T>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mHolderManager: AdapterHelperManager<T> = AdapterHelperManager()

    /**
     * This runs inside the base constructor, before subclass properties are initialized, so
     * implementations must not depend on their own fields. mHolderManager must be declared above
     * this block.
     */
    init {
        registerAdaptHelper(mHolderManager)
    }


    fun setData(data: List<T>) {
        mData = data
        // Replacing the list always triggers a full redraw.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return mHolderManager.onCreateViewHolder(parent, viewType)
    }

    /**
     * 注册{@link AdapterHelper} 传递给管理器.
     *
     * @param helperManager {@link AdapterHelper}注册.
     */
    abstract fun registerAdaptHelper(helperManager: AdapterHelperManager<T>)

    override fun getItemViewType(position: Int): Int {
        // A null mData would throw here, but getItemCount reports 0 then, so no positions are
        // requested.
        return mHolderManager.getItemViewType(mData!![position])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        mData?.let {
            mHolderManager.onBinderViewHolder(holder, it[position])
        }
    }

    override fun getItemCount(): Int = mData?.size ?: 0
}
