package com.welverio.smartcampus.parent

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * 班级页底部切换弹窗的列表（孩子或班级）
 *
 * Each row is inflated from layoutId and filled by bind with the row view, its position and its
 * entry. Changing list or selectedIndex redraws the rows, so bind can mark the selected entry.
 */
class PChildAdapter<T>(
    private val activity: Activity,
    private val layoutId: Int,
    private val bind: (view: View, position: Int, data: T) -> Unit
) : BaseAdapter() {

    interface DialogListener {
        fun dismiss()
    }

    private var listener: DialogListener? = null

    /**
     * Setting an empty list leaves nothing to switch to, so an open dialog is told to close.
     */
    var list: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
            if (value.isEmpty()) listener?.dismiss()
        }

    var selectedIndex: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): T = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: activity.layoutInflater.inflate(layoutId, parent, false)
        bind(view, position, list[position])
        return view
    }
}
