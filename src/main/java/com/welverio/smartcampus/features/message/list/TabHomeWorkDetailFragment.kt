/*
 * Shows every commit for one homework task in one class. The class and task id are read from the
 * arguments in onCreate. onViewCreated then builds the list, the commit button, the empty view and
 * the first load, in that order. getData fetches the commits, replaces the rows and shows or hides
 * the commit area. It runs again after a RefreshClassWorkEvent and after a successful delete. The
 * fragment also exposes the date format and the view holder that HomeWorkDetailAdapter uses.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.core.ui.widget.RoundImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassModel
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import com.welverio.smartcampus.common.net.api.response.CommitTaskRsp
import com.welverio.smartcampus.common.net.api.response.TaskCommitDetail
import com.welverio.smartcampus.common.view.GridImgLayout

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.Subscribe

class TabHomeWorkDetailFragment : BaseFragment() {

    companion object {
        const val DATA = "sub_data"
        const val TASK_ID = "task_id"
    }

    private lateinit var adapter: BaseQuickAdapter<CommitDetail, HwViewHolder>

    private var data: ClassModel? = null

    /**
     * Falls back to 0 when the argument is absent, and becomes null when the fragment has no
     * arguments at all.
     */
    private var taskId: Int? = 0

    /**
     * Shared with the adapter to parse commit times; the fixed locale keeps parsing independent of
     * the device settings.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = arguments?.getParcelable(DATA)
        taskId = arguments?.getInt(TASK_ID, 0)
    }

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_tab_home_work_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initAdapter must run before initEmptyView, because the adapter is lateinit and reading
        // it earlier throws.
        initAdapter()
        initListener()
        initEmptyView()
        getData()
    }

    private fun initListener() {
        view!!.findViewById<TextView>(R.id.btnCommit)
            .setOnClickListener {
                // The class id and task id go to a callback kept on HomeWorkManager; when none is
                // set, the click does nothing.
                HomeWorkManager.clickCommitListener?.invoke(data?.classId, taskId)
            }
    }

    private fun initAdapter() {
        adapter = HomeWorkDetailAdapter(this, R.layout.item_home_work_detail)
        view!!.findViewById<RecyclerView>(R.id.tabHwRv)
            .apply {
                layoutManager = LinearLayoutManager(this@TabHomeWorkDetailFragment.context, RecyclerView.VERTICAL, false)
                // This must be qualified, because inside apply a bare adapter would refer to the
                // RecyclerView's own property.
                adapter = this@TabHomeWorkDetailFragment.adapter
            }
    }

    private fun initEmptyView() {
        // The adapter shows this layout inside the RecyclerView while it has no rows.
        adapter.setEmptyView(
            R.layout.home_work_empty_view,
            view!!.findViewById<RecyclerView>(R.id.tabHwRv)
        )
    }

    /**
     * The request is tied to the fragment lifecycle by applyLife. A null commitDetail leaves the
     * current rows unchanged. Any failure only shows a toast.
     */
    private fun getData() {
        GlobalApiHolder.newApi.getTaskCommitList(data?.classId, taskId)
            .compose(applyLife())
            .subscribe(SimpleSubscriber<ResultModel<TaskCommitDetail>>(context, {
                it.data?.let { data ->
                    data.commitDetail?.let {
                        adapter.setNewData(it)
                    }
                    // Hide the commit area once the homework has been committed
                    view!!.findViewById<RelativeLayout>(R.id.commitLayout).visibility =
                        if (data.committed == true) View.GONE else View.VISIBLE
                }
            }) { ToastUtils.showToast(it.message) })
    }

    @Subscribe
    fun onEvent(event: RefreshClassWorkEvent) {
        // Reloads the list whenever a RefreshClassWorkEvent is delivered.
        getData()
    }

    /**
     * Called from the adapter's delete button; a successful delete refetches the list so the
     * removed row disappears.
     */
    fun deleteMyHomeWork(commitId: Int?) {
        GlobalApiHolder.newApi.parentDeleteHomeWork(commitId).compose(applyLife())
            .subscribe(SimpleSubscriber<ResultModel<CommitTaskRsp>>(context, {
                getData()
            }) {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * This class is inner so that the adapter can create it through the fragment instance. Every
     * field may be null if the view is null or lacks the id, which is why the adapter uses safe
     * calls.
     */
    inner class HwViewHolder(view: View?) : BaseViewHolder(view) {
        val time = view?.findViewById<TextView>(R.id.time)
        val photo = view?.findViewById<RoundImageView>(R.id.photo)
        val name = view?.findViewById<TextView>(R.id.name)
        val deleteBtn = view?.findViewById<ImageView>(R.id.deleteBtn)
        val hwContent = view?.findViewById<TextView>(R.id.hwContent)
        val gridImgLayout = view?.findViewById<GridImgLayout>(R.id.gridImgLayout)
    }
}
