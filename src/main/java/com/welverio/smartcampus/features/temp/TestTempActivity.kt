/*
 * Shows a temperature-check message feed in a bottom-anchored list and loads further pages on
 * pull-to-refresh. onCreate builds the views and the adapter. Only when a login token exists does
 * it start two separate async requests: one decides whether the today button is shown and passes
 * that flag to the adapter, the other fetches a page of messages. Each raw message carries a type
 * and a JSON content string, which is parsed into a type-specific model and tagged with a layout
 * type for the adapter. pageIndex is state shared by the refresh listener, the page fetch and its
 * error path.
 */
package com.welverio.smartcampus.features.temp

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.network.response.Appoint
import com.wellarel.code.network.response.Duty
import com.wellarel.code.network.response.GlobalResult
import com.wellarel.code.network.response.HandleResult
import com.wellarel.code.network.response.ParentException
import com.wellarel.code.network.response.TempException
import com.wellarel.code.network.response.TempNotice
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.AppSubscriber
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.PageSizeRequest
import com.welverio.smartcampus.common.net.api.response.TodayTempRequest
import com.welverio.smartcampus.web.AgentWebActivity
import com.google.gson.Gson
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_recycleview.*
import unnamed.gone
import unnamed.visible

class TestTempActivity : BaseActivity() {

    private var dataList = arrayListOf<TempNotice>()

    /**
     * Single adapter instance fed by both requests: getTodayTeacher sets its today flag and
     * getTempList supplies its items.
     */
    var testTempAdapter = TestTempAdapter()

    // 分页
    private var pageIndex = 1
    /**
     * Sent to the server as the page size and also used as the threshold for deciding whether more
     * pages exist.
     */
    private var pageSize = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycleview)
        initView()
        initAdapter()
        // Without a token neither request runs, so the list stays empty and the today button is
        // left untouched.
        if (LoginUser.token != null) {
            getTodayTeacher()
            getTempList()
        }
    }


    private fun initView() {
        titleBar.setTitle("测温")
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh moves to the next page instead of reloading page 1, so page 1 is
            // only requested from onCreate.
            pageIndex++
            getTempList()
        }
    }

    private fun initAdapter() {
        rv.layoutManager = LinearLayoutManager(this)
        (rv.layoutManager as LinearLayoutManager).stackFromEnd = true // 从底部开始排列
        rv.adapter = testTempAdapter
    }

    private fun getTempList() {
        GlobalApiHolder.faceApi
            .getTempNotice(PageSizeRequest(pageIndex, pageSize))
            .compose(applyAsync())
            .subscribe(AppSubscriber(this, false, { model ->
                refreshLayout.finishRefresh()

                val gson = Gson()
                val list = ArrayList<TempNotice>()
                gson.toJson(model.data?.tempMsgList)
                // Messages with null or empty content are skipped, and types that match no branch
                // are dropped, so the parsed list can be shorter than the page returned.
                model.data?.tempMsgList?.forEach { info ->

                    if (info.content.isNullOrEmpty()) return@forEach

                    // Each branch parses content into its own model and sets layoutType to that
                    // branch's type constant.
                    when (info.msgType!!) {
                        TYPE_EXCEPTION -> { // 异常消息
                            val temp: TempException = gson.fromJson(info.content, TempException::class.java)
                            temp.layoutType = TYPE_EXCEPTION
                            list.add(temp)
                        }
                        TYPE_APPOINT -> { // 预约消息
                            val temp: Appoint = gson.fromJson(info.content, Appoint::class.java)
                            temp.layoutType = TYPE_APPOINT
                            list.add(temp)
                        }
                        TYPE_CANCEL_DUTY, TYPE_DUTY -> { // 值班消息
                            val temp: Duty = gson.fromJson(info.content, Duty::class.java)
                            // Both duty types share one model, so layoutType and msgType record
                            // which of the two it was.
                            temp.layoutType = if (info.msgType == TYPE_CANCEL_DUTY) TYPE_CANCEL_DUTY else TYPE_DUTY
                            temp.msgType = info.msgType
                            list.add(temp)
                        }
                        TYPE_PARENT_EXCEPTION -> { // 家长异常消息
                            val temp: ParentException = gson.fromJson(info.content, ParentException::class.java)
                            temp.layoutType = TYPE_PARENT_EXCEPTION
                            list.add(temp)
                        }
                        TYPE_HANDLE_RESULT -> { // 处理结果消息
                            val temp: HandleResult = gson.fromJson(info.content, HandleResult::class.java)
                            temp.layoutType = TYPE_HANDLE_RESULT
                            list.add(temp)
                        }
                        TYPE_GLOBAL_RESULT -> { // 全局结果消息
                            val temp: GlobalResult = gson.fromJson(info.content, GlobalResult::class.java)
                            temp.layoutType = TYPE_GLOBAL_RESULT
                            list.add(temp)
                        }
                    }
                }

                val adapter = testTempAdapter
                // Reversed so that, with stackFromEnd, the first item the server returned ends up
                // at the bottom of its block.
                list.reverse()
                if (pageIndex == 1)
                    // Page 1 replaces all data, and every later page is inserted at position 0,
                    // above the existing items.
                    adapter.setNewData(list)
                else
                    adapter.addData(0, list)

                // Counts parsed items, not raw ones. With pageSize 10, ten parsed items enable
                // load-more, but ten returned with two empty contents give 8 and disable it.
                val hasNext = list.size >= pageSize
                adapter.setEnableLoadMore(hasNext)

            }, { e ->
                refreshLayout.finishRefresh()
                // Undoes the refresh listener's increment so the next pull retries the same page.
                // A failure on page 3 sets pageIndex back to 2, and the next pull requests 3
                // again. The guard keeps it at 1 or above.
                if (pageIndex > 1) pageIndex--
                LogUtil.e(this, "getTempData: e=$e")
            }))
    }

    private fun getTodayTeacher() {
        GlobalApiHolder.faceApi
            .getTodayTemp(TodayTempRequest(LoginUser.getUserId().toInt(), LoginUser.getSchoolId().toInt()))
            .compose(applyAsync())
            .subscribe(SimpleSubscriber(this, { model ->
                val todayTv = todayTv
                // Only a data value of 1 shows the today button and wires its click to open the
                // web page; any other value hides it and clears the listener.
                if (model.data==1) {
                    testTempAdapter.setToday(true)
                    todayTv.visible()
                    todayTv.setOnClickListener {
                        AgentWebActivity.toPageForType(this, 2,1)
                    }
                } else {
                    testTempAdapter.setToday(false)
                    todayTv.gone()
                    todayTv.setOnClickListener(null)
                }
            }, { e ->
                testTempAdapter.setToday(false)
                LogUtil.e(this, "getTodayTeacher: e=$e")
            }))
    }
}
