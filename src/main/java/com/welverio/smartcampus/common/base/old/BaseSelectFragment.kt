/*
 * Shows a selectable list in a RecyclerView with a bottom bar that counts the selection, and hands
 * the chosen items back when the user confirms. Callers pass preselected ids through setArguments,
 * which stores them as strings; onCreate parses them back into longs for isSelected. Once the view
 * exists, onActivityCreated takes cached data from the subclass, or else calls loadData, and
 * either path has to end in createAdapter, which installs the adapter only once. Confirming a
 * non-empty selection runs the listener, then onConfirm, then presses back.
 */
package com.welverio.smartcampus.common.base.old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.adapter.BaseSelectAdapter
import com.welverio.smartcampus.common.view.BottomView
import unnamed.addDefaultDivider
import unnamed.toastShort

/**
 * 选择列表
 *
 */
abstract class BaseSelectFragment<T> : BaseFragment() {
    private var mAdapter: BaseSelectAdapter<T>? = null
    /**
     * Preselected ids restored from arguments, null when none were passed.
     */
    private var mSelectedItems: List<Long>? = null
    private var mConfirmCallback: ((List<T>) -> Unit)? = null

    fun setArguments(selectedItems: List<Long>? = null) {
        // A null or empty list leaves arguments untouched, so isSelected then answers false for
        // every id.
        if (!selectedItems.isNullOrEmpty()) {
            val bundle = Bundle()
            val array = arrayListOf<String>()
            for (i in selectedItems) {
                array.add(i.toString())
            }
            bundle.putStringArrayList(KEY_SELECTED_CLASS, array)
            arguments = bundle
        }
    }

    fun setOnConfirmListener(listener: (List<T>) -> Unit) {
        mConfirmCallback = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each stored string is parsed back with toLong, e.g. "12" becomes 12L.
        mSelectedItems = arguments?.getStringArrayList(KEY_SELECTED_CLASS)?.map { it.toLong() }
        initViewModel()
    }

    protected  fun createAdapter(list: List<T>?) {
        // Only the first non-null list builds an adapter and later calls are ignored, so new data
        // has to go through the adapter already installed.
        if(list != null && mAdapter==null){
            val adapter = initAdapter(list)
            // The bottom text follows the selection size the adapter reports, e.g. a size of 3
            // puts 3 into the count text.
            adapter.setOnItemSelectedListener { _, size ->
                requireView().findViewById<BottomView>(R.id.bottomActionView).setText(generateBottomText(size) )
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            mAdapter = adapter
        }
    }

    protected open fun generateBottomText(size: Int):String {
        return "已选择:${size}个班级"
    }

    protected fun isSelected(id: Long): Boolean {
        return mSelectedItems?.contains(id) ?: false
    }

    companion object {
        const val KEY_SELECTED_CLASS = "selected_items"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.layout_select_items, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addDefaultDivider()
        requireView().findViewById<BottomView>(R.id.bottomActionView).setConfirmClickListener {
            val selectedItems = mAdapter?.getSelectedItems()
            // An empty selection only shows a toast. A null one, when no adapter has been created
            // yet, falls through and does nothing.
            when {
                selectedItems?.isEmpty() == true -> {
                    toastShort("请选择发布到的班级")
                }
                else -> {
                    selectedItems?.let { items ->
                        mConfirmCallback?.invoke(items)
                        onConfirm(items)
                        // Closes this screen only after both the listener and onConfirm have run.
                        activity?.onBackPressed()
                    }
                }
            }
        }
    }

    abstract fun initAdapter(list: List<T>): BaseSelectAdapter<T>


    /**
     * Loading starts here, after onViewCreated, because createAdapter depends on requireView
     * succeeding.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fetchData()
    }

    private fun fetchData() {
        val cacheData = loadFromCache()
        if (cacheData != null) {
            createAdapter(cacheData)
        } else {
            loadData()
        }
    }

    protected open fun loadFromCache(): List<T>? {
        return null
    }

    protected open fun onConfirm(selectedItems: List<T>) {

    }

    open fun initViewModel() {

    }

    /**
     * Called only when loadFromCache returns null, and the list stays empty until a later
     * createAdapter call.
     */
    abstract fun loadData()


}
