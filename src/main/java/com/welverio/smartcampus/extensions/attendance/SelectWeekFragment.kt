/*
 * Lets the user pick periods for a seven-slot week and returns the checked ones through a
 * callback. The fragment reads seven period ids from its arguments and combines them into a key
 * with IdentifyUtil.hashCode. It then observes periodList on the activity-scoped
 * SchedulerViewModel. loadData reuses a cached list whose id matches that key, or asks the view
 * model to load the week. Confirming passes the checked periods to the callback set through
 * setCallback and goes back; if no callback was set, the result is not delivered.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import unnamed.addDefaultDivider
import unnamed.observe
import unnamed.toastShort

class SelectWeekFragment : BaseFragment() {

    private lateinit var mViewModel: SchedulerViewModel
    private lateinit var mAdapter: PeriodAdapter

    /**
     * Key for the current ids, compared with the cached list's id to decide whether the list can
     * be reused.
     */
    private var mDataId: Long = 0

    /**
     * Only assigned when the arguments hold the array, so the fragment relies on being built
     * through create.
     */
    private lateinit var mIds: LongArray

    private var mCallback: ((List<Period>) -> Unit)? = null

    /**
     *设置回调
     */
    fun setCallback(callback: (List<Period>) -> Unit) {
        this.mCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            getLongArray("key_target_id")?.apply {
                // Reads indices 0 to 6, so the array needs at least seven entries; create pads it
                // to exactly seven.
                mDataId = IdentifyUtil.hashCode(
                    this[0],
                    this[1],
                    this[2],
                    this[3],
                    this[4],
                    this[5],
                    this[6]
                )
                mIds = this
            }
        }
        initViewModel()
    }

    private fun initViewModel() {
        val factory = ViewModelFactory.get(context!!)
        // Scoping to the activity keeps periodList alive after this fragment closes, which lets
        // loadData reuse an earlier result.
        mViewModel = ViewModelProviders.of(activity!!, factory).get(SchedulerViewModel::class.java)
        observe(this, mViewModel.periodList) {
            it?.let {
                handleSchedulerList(it)
            }
        }
    }

    private fun handleSchedulerList(listResult: ListResult<Period>?) {
        listResult?.let {
            if (it.isRefresh()) {
                mAdapter.replaceData(it.dataSet.map { item ->
                    //这里需要对比
                    CheckItem(item, item.id != 0L && mIds.contains(item.id))
                })
            } else if (it.isChange()) {
                // A change notification redraws only the reported range instead of replacing the
                // data.
                mAdapter.notifyItemRangeChanged(it.positionStart, it.itemCount)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_select_week, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        setupRv()
        loadData()
    }

    private fun setupRv() {
        mAdapter = PeriodAdapter(false).apply {
            setPreCheckListener {
                // Vetoes checking a row whose period is null or has id 0, and shows a toast
                // instead.
                if (it == null || it.id == 0L) {
                    toastShort("请先选中班次")
                    false
                } else {
                    true
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.editIv) {
                    val item = adapter.getItem(position) as CheckItem<Period>
                    SelectPeriodFragment().apply {
                        setCallback {
                            // The picked period's fields are copied into the row's existing Period
                            // in place, then only that position is redrawn.
                            item.data!!.id = it.id
                            item.data!!.name = it.name
                            item.data!!.time = it.time
                            adapter.notifyItemChanged(position)
                        }
                    }.let {
                        compatActivity?.addCompatFragment(it)
                    }
                }
            }
            // Tapping the row clicks its checkbox, so the toggle goes through the same pre-check
            // as a direct tap.
            setOnItemClickListener { _, view, _ ->
                view.findViewById<CheckBox>(R.id.checkedCb).performClick()
            }
        }
        // setupRv runs from onViewCreated, so the fragment's view exists here.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SelectWeekFragment.context)
            adapter = mAdapter
        }
        recyclerView.addDefaultDivider()
    }

    private fun loadData() {
        // A cached, non-dirty list for the same period ids is reused instead of reloading the week.
        mViewModel.periodList.value?.run {
            // A list marked dirty, or one loaded for different ids, falls through to a fresh load.
            if (!isDirty() && this.id == mDataId) {
                handleSchedulerList(this)
                return
            }
        }
        mIds.apply {
            mViewModel.loadWeekPeriodInfo(
                this[0], this[1], this[2], this[3], this[4], this[5], this[6]
            )
        }
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        val result = mAdapter.getCheckedScheduler()
        // With nothing checked, a toast is shown and the screen stays open.
        if (result.isEmpty()) {
            toastShort("请选择班次")
            return
        }
        mCallback?.invoke(result)
        activity?.onBackPressed()
    }

    override fun menuTitle(): String = "确定"

    override fun title() = "考勤日期"

    companion object {
        fun create(periodIds: LongArray? = null): SelectWeekFragment {
            val realIds =
                LongArray(7) { 0L }.apply {
                    periodIds?.forEachIndexed { index, i ->
                        this[index] = i
                    }
                }
            SelectWeekFragment().apply {
                arguments = Bundle().apply {
                    putLongArray("key_target_id", realIds)
                }
                return this
            }
        }
    }
}
