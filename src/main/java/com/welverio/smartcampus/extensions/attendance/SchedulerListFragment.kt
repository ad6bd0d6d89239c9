/*
 * Shows the attendance scheduler list on a paged fragment, using a SchedulerViewModel held at
 * activity scope. Once the view exists it shows the toolbar and forces a reload. Results arrive
 * through the userPeriodList LiveData and go to updateSameSourceData, while failures go to
 * handleFailure. Row child clicks either open AddSchedulerFragment to add or edit a scheduler, or
 * ask the ViewModel to delete one. mViewModel is lateinit, so initViewModel must run before
 * fetchData or any click handler uses it.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.old.BasePagerFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.attendance.response.UserScheduler
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import unnamed.addDefaultDivider
import unnamed.observe

/**
 * @description 考勤设置 列表
 */
class SchedulerListFragment : BasePagerFragment<MultiItem>() {

    /**
     * Taken from the activity's ViewModelProviders, so other fragments of that activity asking
     * with the same class get this instance and its LiveData.
     */
    private lateinit var mViewModel: SchedulerViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar()
        fetchData(true)
    }

    override fun initViewModel() {
        // The !! calls throw if the fragment is not attached when this runs.
        val factory = ViewModelFactory.get(context!!)
        mViewModel = ViewModelProviders.of(activity!!, factory).get(SchedulerViewModel::class.java)

        observe(this, mViewModel.failure, ::handleFailure)
        observe(this, mViewModel.userPeriodList, ::handleUserPeriodList)
    }

    /**
     * A null result is ignored, and a non-null one is passed whole to updateSameSourceData.
     */
    private fun handleUserPeriodList(result: ListResult<MultiItem>?) {
        result?.apply {
            updateSameSourceData(this)
        }
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        recyclerView.apply {
            val adapter = NewSchedulerAdapter()
            // Rows have mixed item types: the add row is cast to SelectorData and the delete and
            // edit rows to UserScheduler. Each view id must therefore sit only in the layout of
            // its matching type, or the cast throws.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.addLl -> {
                        //添加
                        val item = adapter.getItem(position) as SelectorData
                        // Only an add row whose mId equals 1002 opens the editor with isGlobal
                        // true.
                        val isGlobal = item.mId == 1002L
                        compatActivity?.addCompatFragment(AddSchedulerFragment.create(isGlobal))
                    }
                    R.id.deleteIv -> {
                        //删除
                        val scheduler = adapter.getItem(position) as UserScheduler
                        // A scheduler whose type is 1 is passed as global, and the row itself is
                        // not removed from the adapter here.
                        mViewModel.deleteSchedule(scheduler.id, scheduler.type == 1)
                    }
                    R.id.editTv -> {
                        //编辑
                        val scheduler = adapter.getItem(position) as UserScheduler
                        val isGlobal = scheduler.type == 1
                        // Unlike the add path, this passes the scheduler's id so the editor opens
                        // on that entry.
                        compatActivity?.addCompatFragment(AddSchedulerFragment.create(isGlobal, scheduler.id))
                    }
                }
            }
            adapter.bindToRecyclerView(this)
            layoutManager = LinearLayoutManager(this@SchedulerListFragment.context)
            this.adapter = adapter
            addDefaultDivider()
            return adapter
        }
    }

    override fun title(): String = "考勤设置"

    override fun fetchData(forceRefresh: Boolean) {
        if (forceRefresh) {
            mViewModel.loadSchoolUserPeriodList()
        } else {
            // When setNewData reports that the cached LiveData value gave nothing to show, a fresh
            // load is started instead.
            if (!setNewData(loadFromCache(mViewModel.userPeriodList)))
                mViewModel.loadSchoolUserPeriodList()
        }
    }


}
