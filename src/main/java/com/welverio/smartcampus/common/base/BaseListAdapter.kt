/*
 * Adapts a mutable list for a ListView, binding each row through the abstract cover. While
 * emptyView is set, the count is 1 and that single row is the empty view whatever the data holds.
 * getView takes a row from one of three sources, in order: the recycled convertView, a
 * pre-inflated view polled from cacheArray, or a new view from onCreateView. Every newly obtained
 * row is tagged with an anonymous RecyclerView ViewHolder. The mutators change data and then call
 * notifyDataSetChanged.
 */
package com.welverio.smartcampus.common.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.LinkedList

abstract class BaseListAdapter<T>(var itemLayout: Int = -1, list: List<T>? = null) :
    BaseAdapter() {

    var emptyView: View? = null
    /**
     * Returned by getItemViewType while emptyView is set; getView tests for it to return the empty
     * view.
     */
    val emptyViewType = -1234
    /**
     * getView reads pre-inflated views under this key, while init and preCache store them only
     * under 0.
     */
    var DEF_VIEW_TYPE = 0
    var onEmptyViewShow: ((View) -> Unit)? = null

    //预加载的视图缓存
    private var cacheArray = SparseArray<LinkedList<View>>()

    /**
     * list is an alias for this same collection.
     */
    var data: MutableList<T> = ArrayList()
    val list get() = data

    /**
     * Passing null leaves empty mode and re-enables the ListView; a non-null view disables it. The
     * parent size used here may still be zero before layout, but getView resizes the view again on
     * every display.
     */
    fun setEmptyView(view: View?, parent: ListView, onEmptyViewShow: ((View) -> Unit)? = null) {
        this.onEmptyViewShow = onEmptyViewShow
        emptyView = view
        emptyView?.layoutParams = AbsListView.LayoutParams(parent.width, parent.height)

        parent.isEnabled = view == null
        notifyDataSetChanged()
    }

    fun setEmptyView(layoutId: Int, parent: ListView, onEmptyViewShow: ((View) -> Unit)? = null) {
        this.onEmptyViewShow = onEmptyViewShow
        parent.isEnabled = false
        emptyView?.layoutParams = AbsListView.LayoutParams(parent.width, parent.height)
        emptyView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        notifyDataSetChanged()
    }

    abstract fun cover(position: Int, vh: ViewHolder, item: T)

    /**
     * Seeds key 0 with an empty queue so getView's cache lookup finds a list before preCache has
     * run.
     */
    init {
        list?.let {
            if (it.isNotEmpty()) {
                data.addAll(it)
            }
        }
        cacheArray.put(0, LinkedList())
    }

    /**
     * 预加载
     */
    fun preCache(lv: ListView, size: Int) {
        // Inflates size unbound views, replacing any earlier cache; nothing happens when
        // itemLayout is -1.
        if (itemLayout != -1) {
            val mInflater = LayoutInflater.from(lv.context)
            val list = LinkedList<View>()
            for (index in 0 until size) {
                list.add(mInflater.inflate(itemLayout, lv, false))
            }
            //put不需要判非空
            cacheArray.put(0, list)
        }
    }

    /**
     * 预加载
     *
     */
    fun preCache(lv: ViewGroup, data: List<T>) {
        // Appends data without notifying and builds each view through getView, so the cached views
        // are already bound to indices 0 until data.size.
        if (itemLayout != -1) {
            this.data.addAll(data)
            val list = LinkedList<View>()
            data.forEachIndexed { index, t ->
                list.add(getView(index, null, lv))
            }
            //put不需要判非空
            cacheArray.put(0, list)
        }
    }

    open fun setNewData(list: Collection<T>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(t: T) {
        data.add(t)
        notifyDataSetChanged()
    }

    fun addData(list: Collection<T>?) {
        list?.let {
            data.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // The empty view is resized to the parent and onEmptyViewShow fires on every display, not
        // just the first.
        if (getItemViewType(position) == emptyViewType) {
            emptyView?.layoutParams = AbsListView.LayoutParams(parent.width, parent.height)
            onEmptyViewShow?.invoke(emptyView!!)
            return emptyView!!
        }

        var convertView = convertView
        var holder: ViewHolder
        if (convertView == null) {
            val cache = cacheArray.get(DEF_VIEW_TYPE)
            if (cache.isNotEmpty()) {
                // poll removes the head, so each pre-cached view is handed out at most once.
                convertView = cache.poll()
            }

            convertView = convertView ?: onCreateView(position, null, parent)
            holder = object : ViewHolder(convertView) {}
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // Runs for both new and recycled rows, so cover must fully reset a row's content.
        cover(position, holder, getItem(position))
        return convertView!!
    }

    open fun onCreateView(position: Int, convertView: View?, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
    }

    override fun getItem(position: Int): T {
        return data[position]
    }

    override fun getCount(): Int {
        return when {
            emptyView != null -> 1
            else -> data.size
        }
    }

    override fun getItemId(position: Int): Long {
        // Every item reports id 0.
        return 0
    }

    /**
     * Without an empty view, this falls back to BaseAdapter's default type.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            emptyView != null -> emptyViewType
            else -> super.getItemViewType(position)
        }
    }

    companion object
}
