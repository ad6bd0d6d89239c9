/*
 * Shows a paged list of class messages for the class picked on the "key_switch" bus, fetched
 * through ClassViewModel and shown by CClassMsgAdapter in a RecyclerView. initView sets the title,
 * back button, load-more and item-click listeners and attaches the adapter, then initData loads
 * page 1. Each load-more step raises pageIndex before the request, and a failed load-more lowers
 * it again so the same page is asked for next time. A page shorter than pageSize ends paging, and
 * tapping a message of type 5 to 15 opens its url in AgentWebActivity.
 */
package com.welverio.smartcampus.common.message

import com.welverio.smartcampus.common.CBaseActivity
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.data.ClassMsgRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.ClassViewModel
import com.welverio.smartcampus.web.AgentWebActivity
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CBaseActivity::class)
class CClassMsgActivity : Hilt_CClassMsgActivity(){

    private val classViewModel by viewModels<ClassViewModel>()
    /**
     * cid
     * 当前班级id
     */
    private val cid by lazy {
        // A ClassInfo gives its cid, a User its classId, and anything else, null included, gives
        // 0; being lazy, the value is read on the first request and then kept for the life of the
        // activity.
        when (val info = LiveDataBus.get<Any>("key_switch").value) {
            is ClassInfo -> info.cid
            is User -> info.classId
            else -> 0L
        }
    }
    /**
     * pageIndex
     * 当前页index
     */
    var pageIndex = 1

    /**
     * pageSize
     * 每页显示数据个数
     */
    var pageSize = 10

    /**
     * identity
     * 当前身份
     */
    val identity = LoginUser.getCurrentIdentity() - 1

    var classMsgAdapter = CClassMsgAdapter()

    /**
     * The status bar gets a white background with light-mode icons, and content is fitted below it
     * rather than drawn under it.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        statusBar {
            setFitWindow(true)
            setLight(true)
            setBackground(BarBackground.newInstance().apply {
                setColor(Color.WHITE)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.c_activity_class_msg
    }

    override fun initView() {
        findViewById<FrameLayout>(R.id.appbar).findViewById<TextView>(R.id.barContentTv).apply {
            text = "班级消息"
        }
        findViewById<FrameLayout>(R.id.appbar).findViewById<ImageView>(R.id.backIv).apply {
            setOnClickListener {
                finish()
            }
        }

        classMsgAdapter.apply {
            // Load-more stays off while the first page does not fill the RecyclerView, so a short
            // list never shows a loading footer.
            disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.recyclerView))
            setOnLoadMoreListener(
                object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                            // The flag is checked after the 500 ms delay, so the request is
                            // skipped if load-more was turned off during the wait.
                            if (isLoadMoreEnable) getClassMsgData(true)
                        }, 500)
                    }
                },
                findViewById<RecyclerView>(R.id.recyclerView)
            )
            onItemClickListener =
                object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                        val data = adapter.getItem(position)
                        // Only ClassMsg items whose msgType is in 5..15 respond; other types and
                        // other item classes ignore the tap.
                        when (data) {
                            is ClassMsgRequest.ClassMsg -> {
                                when (data.msgType) {
                                    in 5..15 ->{
                                        AgentWebActivity.toPageWithUrl(
                                            this@CClassMsgActivity,
                                            9,
                                            data.url
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CClassMsgActivity)
            adapter = classMsgAdapter
        }
    }

    override fun initData() {
        getClassMsgData(false)
    }

    fun getClassMsgData(isLoadMore: Boolean) {

        // Load-more moves pageIndex from 1 to 2, for example, while a fresh load always resets it
        // to 1.
        pageIndex = if (isLoadMore) {
            ++pageIndex
        } else {
            1
        }

        // The request waits until the activity is at least STARTED before it runs.
        lifecycleScope.launchWhenStarted {
            classViewModel.getClassMsgList<ClassMsgRequest.ClassMsgInfo>(
                this@CClassMsgActivity,
                ClassMsgRequest(
                    pageIndex,
                    pageSize,
                    identity,
                    cid
                )
            ) { response ->
                when (response) {
                    is NetworkResponse.Success -> {
                        // If the body's data or its list is null, both the adapter contents and
                        // the load-more state are left unchanged.
                        val list = response.body.data?.classMsgList
                        list?.let {
                            if (isLoadMore) classMsgAdapter.addData(it) else classMsgAdapter.setNewData(
                                it
                            )
                            // With pageSize 10, a page of 10 items keeps load-more enabled for
                            // another page, while a page of 7 marks the end and turns load-more
                            // off.
                            if (it.size >= pageSize) classMsgAdapter.loadMoreComplete() else classMsgAdapter.loadMoreEnd()
                            classMsgAdapter.setEnableLoadMore(it.size >= pageSize)
                        }
                    }
                    else -> {
                        // A failure on a fresh load changes nothing, but on load-more pageIndex
                        // goes back, so after page 3 fails it returns to 2 and the next attempt
                        // asks for page 3 again.
                        if (isLoadMore) {
                            pageIndex--
                            classMsgAdapter.loadMoreFail()
                        }
                    }
                }
            }
        }
    }
    /**
     * 沉浸式
     */
    override fun transparentStatusBar(): Boolean = false
}
