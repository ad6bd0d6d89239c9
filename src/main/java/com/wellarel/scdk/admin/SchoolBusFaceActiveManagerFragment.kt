/*
 * Shows face-activation statistics for the school bus: loadData fetches the totals and per-class
 * list, the header shows authorised and unactivated counts with a progress bar for their ratio,
 * and the list sorts classes by name. Tapping a class opens ClassActiveDetailActivity for it. An
 * UpdateEvent with update true reloads the data, and the fragment is unregistered from the default
 * EventBus in onDestroy.
 */
package com.wellarel.scdk.admin

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.scdk.R
import com.wellarel.scdk.admin.activemanager.ClassActiveDetailActivity
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassActiveResponse
import kotlinx.android.synthetic.main.fragment_active_face_statistic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.addVerticalDivider

class SchoolBusFaceActiveManagerFragment : BaseFragment() {

    private val mApi = GlobalApiHolder.activeCardApi
    private lateinit var mAdapter: ClassActiveAdapter

    override fun onGetLayoutId() = R.layout.fragment_active_face_statistic

    data class UpdateEvent(val update: Boolean)

    /**
     * Delivered on the main thread; an event with update false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun needUpdate(event: UpdateEvent) {
        if (event.update) {
            loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = ClassActiveAdapter()
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ClassActiveResponse
            ClassActiveDetailActivity.start(requireContext(), item.classId.toLong(), item.name)
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        recyclerView.addVerticalDivider()

        loadData()
    }

    private fun loadData() {
        // On failure both counts and the bar reset to 0 rather than keeping old numbers.
        mApi.getBusSchoolActiveInfo()
            .compose(applyLife())
            .simpleSubscribe(requireContext(), onError = {
                initStatisticView(0, 0)
            }) {
                initStatisticView(it.userTotalNum, it.userUnNum)
                // A null class list leaves the adapter's previous rows in place.
                it.classInfolist?.apply {
                    mAdapter.setNewData(sortedBy { it.name })
                }
            }
    }

    private fun initStatisticView(authNum: Int, unActiveNum: Int) {
        authNumTv.text = authNum.toString()
        unActiveNumTv.text = unActiveNum.toString()
        val max = progressBar.max
        // Integer share of the bar filled by unactivated users, e.g. max 100 with 10 of 40 gives
        // 25; zero authorised users yields 0 rather than dividing by zero.
        val progress = if (authNum == 0) 0 else unActiveNum * max / authNum
        progressBar.setProgress(progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    class ClassActiveAdapter : BaseQuickAdapter<ClassActiveResponse, BaseViewHolder>(R.layout.item_class_active_info) {

        override fun convert(helper: BaseViewHolder, item: ClassActiveResponse) {
            // Shown as unactivated over granted, e.g. "3/30".
            helper.setText(R.id.classNameTv, item.name)
                .setText(R.id.activeInfoTv, "${item.unActiveNum}/${item.totalGrantNum}")
        }
    }
}
