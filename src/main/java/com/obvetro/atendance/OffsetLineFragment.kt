package com.obvetro.atendance

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.OfflineLogRequest
import unnamed.addVerticalDivider

/**
 * 离线日志: the times the device with the sn in the activity's "text" extra went offline, a page at a time.
 */
class OffsetLineFragment : BaseFragment() {

    private var page = 1
    private val pageSize = 20
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_offline_log) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tv_offline_time, item)
        }
    }

    override fun onGetLayoutId() = R.layout.fragment_offline_log

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addVerticalDivider()
        rv.adapter = adapter
        adapter.setOnLoadMoreListener({ load() }, rv)
        load()
    }

    private fun load() {
        val sn = activity?.intent?.getStringExtra("text") ?: ""
        GlobalApiHolder.faceApi.getOffsetLineLogs(OfflineLogRequest(page, pageSize, sn))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(context, {
                val times = it.data?.offlineTimes ?: emptyList()
                if (page == 1) adapter.setNewData(times) else adapter.addData(times)
                page++
                if (adapter.data.size < (it.data?.total ?: 0)) adapter.loadMoreComplete() else adapter.loadMoreEnd()
            }, {
                adapter.loadMoreFail()
                showToast(it.message)
            }))
    }
}
