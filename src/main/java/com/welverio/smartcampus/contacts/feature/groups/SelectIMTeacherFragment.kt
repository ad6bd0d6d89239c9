/*
 * Shows a checkable list of teachers so the user can pick several and hand the picks back through
 * a callback. The layout is inflated and the adapter built in onViewCreated. onActivityCreated
 * then binds to a GroupViewModel shared at activity scope, wires the confirm button and requests
 * the teacher list, whose arrival refills the adapter. Selection lives in each item's checked flag
 * plus the adapter's checkCount, which the select-all box, row taps and row checkboxes all update.
 * Confirming passes the checked teachers to the listener and navigates back.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_select_visible_teacher.*
import unnamed.addDefaultDivider
import unnamed.loadImage
import unnamed.observe

class SelectIMTeacherFragment : BaseFragment() {
    override fun title(): String = "发起群聊"
    private lateinit var mViewModel: GroupViewModel
    /**
     * Must be set through setOnConfirmListener before the confirm button is pressed; as a lateinit
     * it throws on confirm if never assigned.
     */
    private lateinit var mConfirmCallback: (List<TeacherGradeVo>?) -> Unit
    private lateinit var mAdapter: IMTeacherAdapter

    fun setOnConfirmListener(listener: (List<TeacherGradeVo>?) -> Unit) {
        this.mConfirmCallback = listener
    }

    private fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext()) as ViewModelProvider.Factory
        // Scoped to the activity, so other fragments of the same activity get this same ViewModel
        // instance; activity!! requires the fragment to be attached.
        mViewModel = ViewModelProviders.of(activity!!, factory)[GroupViewModel::class.java].apply {
            with(this@SelectIMTeacherFragment) {
                observe(failure, ::handleFailure)
                // mAdapter already exists when this fires, because initAdapter runs in
                // onViewCreated, before onActivityCreated calls initViewModel. Each emission
                // replaces every row with fresh CheckItem wrappers.
                observe(teacherList) {
                    it?.let {
                        tipsTv.text = "全部教师(${it.dataSet.size})"
                        val list = it.dataSet.map { CheckItem(it) }
                        mAdapter.setNewData(list)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_visible_teacher, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        mAdapter = initAdapter(recyclerView)
    }

    private fun initViews() {
        // Tapping the row toggles the box itself and then acts on its new state, while a direct
        // tap on the box below finds it already toggled by the click.
        allLl.setOnClickListener {
            checkedCb.toggle()
            if (checkedCb.isChecked) {
                selectAll()
            } else {
                clearAll()
            }
        }
        checkedCb.setOnClickListener {
            if (checkedCb.isChecked) {
                selectAll()
            } else {
                clearAll()
            }
        }
    }

    private fun selectAll() {
        mAdapter.data.forEach {
            it.checked = true
        }
        // Setting the count to the full size keeps later showSelectMsg arithmetic consistent. For
        // example, with 5 teachers it becomes 5, and unchecking one row then gives 4 and clears
        // the select-all box.
        mAdapter.checkCount = mAdapter.data.size
        bottomView.setText("已选中${mAdapter.checkCount}人")
        mAdapter.notifyDataSetChanged()
    }

    private fun clearAll() {
        mAdapter.data.forEach {
            it.checked = false
        }
        mAdapter.checkCount = 0
        bottomView.setText("已选中${mAdapter.checkCount}人")
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        bottomView.setConfirmClickListener(View.OnClickListener {
            mConfirmCallback(getSelectedClassList())
            activity?.onBackPressed()
        })
        mViewModel.loadVisibleTeacherList()
    }

    private fun getSelectedClassList(): List<TeacherGradeVo> {
        // Keeps only checked items and unwraps their data; the !! assumes every item carries
        // non-null data.
        return mAdapter.data.filterMap({ it.checked }, { it.data!! })
    }

    inner class IMTeacherAdapter : BaseQuickAdapter<CheckItem<TeacherGradeVo>, BaseViewHolder>(
        R.layout.item_teacher_for_selected) {
        var checkCount = 0
        override fun convert(helper: BaseViewHolder, item: CheckItem<TeacherGradeVo>) {
            with(helper) {
                setText(R.id.usernameTv, item.data!!.tname)
                loadImage(R.id.avatarIv, item.data!!.avatar)
                    .setChecked(R.id.checkedCb, item.checked)
                    .setOnClickListener(R.id.checkedCb, View.OnClickListener {
                        // The CheckBox has already flipped itself when this runs. The comparison
                        // skips the count update when the item already holds that state.
                        val check = (it as CheckBox).isChecked
                        if (item.checked != check) {
                            item.checked = check
                            showSelectMsg(check)
                        }
                    })
            }
        }

        // Updates the selected count, the select-all box and the bottom summary
        fun showSelectMsg(check: Boolean) {
            if (check) {
                // For example, with 3 teachers and 2 checked, checking the third makes the count
                // 3, which equals the data size, so the select-all box is ticked. Unchecking any
                // row always clears it.
                if (++checkCount == data.size) checkedCb.isChecked = true
            } else {
                checkCount--
                checkedCb.isChecked = false
            }
            bottomView.setText("已选中${checkCount}人")
        }
    }

    private fun initAdapter(recyclerView: RecyclerView): IMTeacherAdapter {
        val adapter = IMTeacherAdapter()
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { quickAdapter, view, position ->
                @Suppress("UNCHECKED_CAST")
                val p = quickAdapter.getItem(position) as CheckItem<TeacherGradeVo>
                // A tap anywhere on the row flips that row's own checkbox, copies the result into
                // the item and updates the count through showSelectMsg.
                val cb = view.findViewById<CheckBox>(R.id.checkedCb)
                cb.toggle()
                p.checked = cb.isChecked
                adapter.showSelectMsg(p.checked)
            }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addDefaultDivider()
        recyclerView.adapter = adapter
        return adapter
    }
}
