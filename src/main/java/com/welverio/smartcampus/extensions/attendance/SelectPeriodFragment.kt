/*
 * Lets the user pick one attendance period from a checkable list and returns it through a
 * callback. It shares the activity-scoped SchedulerViewModel. onCreate subscribes to
 * simplePeriodList, and onViewCreated builds the header and the RecyclerView. loadData then reuses
 * the cached list unless that list is missing or dirty. handleSchedulerList wraps each Period in a
 * CheckItem and applies refresh, insert or change results to the adapter. Confirming from the menu
 * hands the first checked period to the callback from setCallback and then goes back.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_select_period.view.*
import unnamed.addDefaultDivider
import unnamed.observe
import unnamed.toastShort

/**
 * @description 选择考勤班次
 */
class SelectPeriodFragment : BaseFragment() {

    private lateinit var mAdapter: PeriodAdapter
    private lateinit var mViewModel: SchedulerViewModel

    /**
     * Stays null until setCallback is called, and if it is never set, confirming still closes the
     * screen but delivers nothing.
     */
    private var mCallback: ((Period) -> Unit)? = null

    fun setCallback(callback: (Period) -> Unit) {
        mCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ViewModelFactory.get(context!!)
        mViewModel = ViewModelProviders.of(activity!!, factory).get(SchedulerViewModel::class.java)

        // These observers use the fragment as lifecycle owner, so LiveData delivers only once the
        // fragment is started. By then onViewCreated has already assigned mAdapter.
        observe(this, mViewModel.failure, ::handleFailure)
        observe(this, mViewModel.simplePeriodList, ::handleSchedulerList)
    }

    private fun handleSchedulerList(result: ListResult<Period>?) {
        result?.apply {
            if (isRefresh()) {
                // On refresh the adapter contents are replaced by the whole dataSet, with each
                // Period wrapped in a new CheckItem.
                mAdapter.replaceData(dataSet.map {
                    CheckItem(it)
                })
            } else if (isInsert()) {
                // Only the new slice is copied, and dataSet must already hold the full list. With
                // positionStart 5 and itemCount 3, subList(5, 8) takes items 5 to 7 and inserts
                // them at adapter position 5.
                mAdapter.addData(positionStart, dataSet.subList(positionStart, positionStart + itemCount).map {
                    CheckItem(it)
                })
            } else if (isChange()) {
                // No data is copied into the adapter here, and only the rows in that range are
                // rebound.
                mAdapter.notifyItemRangeChanged(positionStart, itemCount)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_period, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        setupHead()
        setupRv()
        loadData()
    }

    private fun setupHead() {
        requireView().apply {
            schedulerDescTv.text = "选取你想要的班次"
            tipsTv.text = "新增全局班次"
            // The header's add button opens the period editor with the default id.
            addLl.setOnClickListener {
                toPeriodFragment()
            }
        }
    }

    private fun setupRv() {
        mAdapter = PeriodAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.editIv -> {
                        val item: CheckItem<Period> = adapter.getItem(position) as CheckItem<Period>
                        // data!! throws if a CheckItem without data reaches this branch.
                        toPeriodFragment(item.data!!.id)
                    }
                }
            }
            // A tap anywhere on the row clicks its checkbox, so the row and the box toggle the
            // same state.
            setOnItemClickListener { _, view, _ ->
                view.findViewById<CheckBox>(R.id.checkedCb).performClick()
            }
        }
        requireView().apply {

            recyclerView.layoutManager = LinearLayoutManager(this@SelectPeriodFragment.context)
            recyclerView.adapter = mAdapter
            recyclerView.addDefaultDivider()
        }

    }


    /**
     * The header calls this with the default of -1, while the edit icon passes an existing
     * period's id.
     */
    private fun toPeriodFragment(periodId: Long = -1L) {
        compatActivity?.addCompatFragment(AddPeriodFragment.create(periodId))
    }

    private fun loadData() {
        val value = mViewModel.simplePeriodList.value
        // A present value that is not dirty is replayed straight through handleSchedulerList,
        // without waiting for the observer.
        if (value == null || value.isDirty())
            mViewModel.loadSimplePeriodList()
        else {
            handleSchedulerList(value)
        }
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        // Only the first checked period is used even if several are checked. With none checked, a
        // toast asks for a choice and the screen stays open.
        val checkedScheduler = mAdapter.getCheckedScheduler()
        if (checkedScheduler.isEmpty()) {

            toastShort("请选择班次")
        } else {
            mCallback?.invoke(checkedScheduler[0])
            // The callback runs before the back press, so the receiver gets the period before this
            // fragment is popped.
            activity?.onBackPressed()
        }
    }

    override fun menuTitle(): String = "确定"

    override fun title(): String = "考勤班次"

}
