/*
 * Shows a paged list of system notifications for the logged-in user and opens a follow-up screen
 * when certain items are tapped. initData asks for page 1, and the adapter's load-more callback,
 * after a 500 ms delay, asks for the next page through the same getClassMsgData. That method moves
 * pageIndex before the request, and onLoadMoreFailed moves it back when a load-more fails. A page
 * with fewer than pageSize items ends load-more. Taps on type-12 items are routed by their product
 * value to RainbowActivity or to screens opened through RouterHelper.
 */
package com.welverio.smartcampus.common.message

import com.welverio.smartcampus.common.CBaseActivity
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.SystemNotifyRequest
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.extensions.rainbow.RainbowActivity
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.ClassViewModel
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.c_activity_system_notify.*

@AndroidEntryPoint(CBaseActivity::class)
class CSystemNotifyActivity : Hilt_CSystemNotifyActivity() {

    private val classViewModel by viewModels<ClassViewModel>()

    // Starts at 1 and is raised before each load-more request, so a failed load-more must step it
    // back for a retry to ask for the same page.
    private var pageIndex = 1
    private var pageSize = 10
    // Read once when the activity is created, one less than the value LoginUser returns, and sent
    // unchanged with every request.
    private val identity = LoginUser.getCurrentIdentity() - 1
    private var systemNotifyAdapter = CSystemNotifyAdapter()

    override fun getLayoutId() = R.layout.c_activity_system_notify

    override fun setStatusBar() {
        super.setStatusBar()

        statusBar {
            fitWindow = true
            light = true
            background = BarBackground.newInstance().apply {
                color = Color.WHITE
            }
        }
    }

    override fun transparentStatusBar() = false

    override fun initView() {
        appbar.findViewById<TextView>(R.id.barContentTv).text = "系统通知"
        appbar.findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
        // Stops the load-more footer from firing while the first page does not fill the screen.
        systemNotifyAdapter.disableLoadMoreIfNotFullPage(recyclerView)
        systemNotifyAdapter.setOnLoadMoreListener({
            recyclerView.postDelayed({
                // Load-more may be switched off during the 500 ms wait, so the flag is checked
                // again before any request.
                if (systemNotifyAdapter.isLoadMoreEnable) {
                    getClassMsgData(true)
                }
            }, 500)
        }, recyclerView)
        systemNotifyAdapter.setOnItemClickListener { adapter, view, position ->
            val nitify = adapter.getItem(position)
            if (nitify is SystemNotifyRequest.SystemNotify) {
                // Only type 12 reacts to a tap; every other type does nothing.
                when (nitify.msgType) {
                    12 -> {
                        startToDeviceDetail(nitify.contentData?.product)
                    }
                    else -> {

                    }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = systemNotifyAdapter
    }

    override fun initData() {
        getClassMsgData(false)
    }

    private fun getClassMsgData(isLoadMore: Boolean) {
        // A first load resets to page 1; a load-more raises the page first, for example from 2 to
        // 3, before the request is built.
        if (isLoadMore) {
            ++pageIndex
        } else {
            pageIndex = 1
        }

        // launchWhenStarted holds the block while the activity is below STARTED.
        lifecycleScope.launchWhenStarted {
            classViewModel.getSystemNotifyList<SystemNotifyRequest.SystemNotifyInfo>(
                this@CSystemNotifyActivity,
                SystemNotifyRequest(
                    pageIndex,
                    pageSize,
                    identity
                )
            ) {
                // Any response that is not a success goes to onLoadMoreFailed, which does nothing
                // on a first load, so the list stays as it was.
                when (it) {
                    is NetworkResponse.Success -> {
                        val msgs = it.body.data
                        // A missing body or list leaves the items as they were; a load-more is
                        // marked failed so it can be retried.
                        if (msgs?.detailList == null) {
                            onLoadMoreFailed(isLoadMore)
                            return@getSystemNotifyList
                        }

                        msgs.detailList.apply {
                            if (isLoadMore) {
                                systemNotifyAdapter.addData(this)
                            } else {
                                systemNotifyAdapter.setNewData(this)
                            }
                            // With pageSize 10, a page of 10 keeps load-more on for the next page
                            // and a page of 7 ends it; a final page of exactly 10 costs one more
                            // request that comes back short.
                            if (this.size >= pageSize) {
                                systemNotifyAdapter.loadMoreComplete()
                            } else {
                                systemNotifyAdapter.loadMoreEnd()
                            }
                            systemNotifyAdapter.setEnableLoadMore(this.size >= pageSize)
                        }
                    }
                    else -> onLoadMoreFailed(isLoadMore)
                }
            }
        }
    }

    // A failed first load changes nothing; a failed load-more returns pageIndex to the last loaded
    // page and puts the adapter in its retry state.
    private fun onLoadMoreFailed(isLoadMore: Boolean) {
        if (isLoadMore) {
            --pageIndex
            systemNotifyAdapter.loadMoreFail()
        }
    }

    private fun startToDeviceDetail(product: Int?) {
        // A null product or any value other than 0, 1 or 2 opens nothing.
        when (product) {
            0 -> {
                // Products 0 and 1 open the same activity and differ only in that 0 sets this
                // Intent action.
                val intent = Intent("action_teacher_guardian")
                intent.setClass(this, RainbowActivity::class.java)
                startActivity(intent)
            }
            1 -> {
                val intent = Intent()
                intent.setClass(this, RainbowActivity::class.java)
                startActivity(intent)
            }
            2 -> {
                startToFaceAttendance()
            }
        }
    }

    private fun startToFaceAttendance() {
        // A class admin whose sub-authority list is null or lacks 13 goes to the activation
        // screen; everyone else goes to face attendance.
        if (LoginUser.isClassAdmin()) {
            LoginUser.getSubAuthority().let {
                if (it?.firstOrNull { it == 13 } == null) {
                    RouterHelper.startActivity(this, "student_parent_active_activity")
                } else {
                    RouterHelper.startActivity(this, "attendance_face_attendance_activity")
                }
            }
        } else {
            RouterHelper.startActivity(this, "attendance_face_attendance_activity")
        }
    }

}
