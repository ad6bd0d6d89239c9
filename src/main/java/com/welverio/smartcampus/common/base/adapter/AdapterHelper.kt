package com.welverio.smartcampus.common.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.inflate

/**
 * <p class="note">
 *
 * @desc 此类用于在创建ViewHolder和绑定ViewHolder.
 ***/
abstract class AdapterHelper<T, P : RecyclerView.ViewHolder> {


    /**
     * 创建ViewHolder.
     *
     * @param parent 父View，传给子类.
     * @return 返回ViewHolder类型数据.
     */
    fun createViewHolder(parent: ViewGroup): P {
        // Inflates the layout from provideRes() against parent, then lets the subclass wrap the
        // resulting view.
        return createViewHolder(parent.inflate(provideRes()))
    }

    /**
     * Overload taking the inflated view; within this class it is called only from
     * createViewHolder(parent).
     */
    abstract fun createViewHolder(itemView: View): P

    /**
     * 操作绑定ViewHolder.
     *
     * @param holder 传给子类.
     * @param data   传给子类.
     */
    abstract fun onBindViewHolder(data: T, holder: P)

    /**
     * 提供本ViewHolder显示的资源ID.
     *
     * @return 返回layout Id.
     */
    abstract fun provideRes(): Int

    /**
     * 是否是本 {@link AdapterHelper}的数据.
     */
    abstract fun isForViewType(data: Any?): Boolean
}
