/*
 * Shows parents grouped under expandable class rows, lets the user tick parents, and on the
 * confirm button passes the ticked parents to a callback set by the caller, then goes back. The
 * view model is scoped to the host activity, so a parent list already loaded there is shown at
 * once instead of being fetched again. The adapter is built in onViewCreated, which runs before
 * onActivityCreated, where the view model is observed and data fetched; handleParentList needs
 * that adapter to exist.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.contacts.data.ExpandableClass
import com.welverio.smartcampus.contacts.feature.ViewModelFactory

import unnamed.addDefaultDivider
import unnamed.observe

class SelectParentFragment : BaseFragment() {

    private lateinit var viewModel: GroupViewModel
    private lateinit var adapter: ParentAdapter
    private var confirmListener: ((List<IMParent>) -> Unit)? = null

    private fun initViewModel() {
        val viewModelFactory = ViewModelFactory.get(requireContext())
        // Scoping to the activity lets other fragments of the same activity share this instance
        // and its loaded data.
        viewModel = ViewModelProviders.of(activity!!, viewModelFactory)[GroupViewModel::class.java]

        with(viewModel) {
            observe(failure, ::handleFailure)
            observe(parentList) {
                handleParentList(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.contacts_fragment_select_class, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        fetchData()
    }

    override fun title() = "发起群聊"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter(view.findViewById(R.id.recyclerView))
        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // With no listener set, the selection is dropped but the screen still closes.
            confirmListener?.invoke(adapter.getSelectedUsers())
            activity?.onBackPressed()
        }
        view.findViewById<TextView>(R.id.tv_select).text = generateText(0)
    }

    private fun generateText(count: Int) = "已选择: ${count}个人"

    /**
     * Returns true only for a non-null result; fetchData uses a false result to decide to load
     * from the view model.
     */
    private fun handleParentList(v: ListResult<MultiItemEntity>?): Boolean {
        v?.run {
            adapter.setNewData(dataSet)
            return true
        }
        return false
    }

    private fun initAdapter(recyclerView: RecyclerView) {
        adapter = ParentAdapter()
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            if (view.id == R.id.collapseIv) {
                val item = baseQuickAdapter.getItem(i) as ExpandableClass
                if (item.isExpanded) {
                    baseQuickAdapter.collapse(i)
                } else {
                    baseQuickAdapter.expand(i)
                }
            }
        }
        adapter.setOnCheckedCountChangeListener {
            // The adapter passes the new checked count, so 3 gives "已选择: 3个人".
            requireView().findViewById<TextView>(R.id.tv_select).text = generateText(it)
        }
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@SelectParentFragment.context)
            // The qualifier is needed because inside with(recyclerView) a bare adapter would mean
            // the RecyclerView's own property.
            adapter = this@SelectParentFragment.adapter
            addDefaultDivider()
        }
    }

    private fun fetchData() {
        //如果viewModel的parentList没有数据则重新加载
        if (!handleParentList(viewModel.parentList.value)) {
            viewModel.loadParentList()
        }
    }

    /**
     * Must be called before the confirm button is pressed for the selection to reach the caller.
     */
    fun setConfirmListener(listener: (List<IMParent>) -> Unit) {
        confirmListener = listener
    }
}
