/*
 * Shows clock-in messages page by page, and has a button that opens the clock-in screen. The first
 * page is requested in onCreate, but only when a login token exists. Later pages are requested
 * from the adapter's load-more callback. pageIndex is the shared paging state: it is reset to 1 on
 * a first load, incremented before each load-more, and decremented when a load-more fails.
 * pageSize decides whether more pages are expected. Each item is tagged with an item type before
 * it reaches the adapter.
 */
package com.welverio.smartcampus.features.attendace

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.ClockBean
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.AttendanceClockActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.PageSizeRequest
import com.welverio.smartcampus.features.attendace.adapter.NewAttendanceListAdapter

import io.reactivex.Observable

class NewAttendanceActivity :  BaseActivity(){
    var atten_rec: RecyclerView? = null
    private var entryApp: Button?=null
    /**
     * The page number sent to the server starts at 1.
     */
    private var pageIndex :Int= 1
    /**
     * This is both the requested page length and the threshold that decides whether load-more
     * stays enabled.
     */
    private var pageSize :Int= 10
    var newAttendanceListAdapter=NewAttendanceListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_new)
         initView()
         initAdapter()
        findViewById<TitleBar>(R.id.atten_title).setTitle("考勤打卡")

        // Opens AttendanceClockActivity with no extras.
        entryApp?.setOnClickListener {
            RouterHelper.startActivity(this@NewAttendanceActivity,AttendanceClockActivity::class.java,null)
        }
        // Without a token, nothing is loaded and the list stays empty.
        if (LoginUser.token != null)
            getClockData(false)
    }

    private fun initView() {
        atten_rec=findViewById(R.id.atten_rec)
        entryApp=findViewById(R.id.enrtryApp)
    }

    private fun initAdapter() {
        newAttendanceListAdapter.disableLoadMoreIfNotFullPage(atten_rec)
        newAttendanceListAdapter.setOnLoadMoreListener({
            // 延时 500ms 后，仍可加载更多时再请求下一页
            atten_rec?.postDelayed({
                // Checked after the delay because the last response may have turned load-more off.
                // In that case, no request is sent.
                if (newAttendanceListAdapter.isLoadMoreEnable){
                    getClockData(true)
                }
            },500)
        },atten_rec)
        atten_rec?.layoutManager=LinearLayoutManager(this)
        atten_rec?.adapter=newAttendanceListAdapter
    }

    @SuppressLint("CheckResult")
   fun getClockData(isLoadMore:Boolean) {
        // Example: page 1 is loaded, then a scroll makes pageIndex 2; if that request fails,
        // pageIndex goes back to 1, so the next try asks for page 2 again.
        if (isLoadMore)
            pageIndex++;
        else
            pageIndex=1;
        val clockInMsg: Observable<ResultModel<ClockBean.DataBean>> = GlobalApiHolder.faceApi.getClockInMsge(PageSizeRequest(pageIndex, pageSize))
        clockInMsg.compose(applyAsync())
                .subscribe(SimpleSubscriber(this,{
                // If the response or its list is null, none of the adapter's load-more state calls
                // run.
                if (it!=null&&it.getData() != null  ) {
                    if (it.getData().getClockInMsgList() != null) {
                        for (bean in it.getData().getClockInMsgList()) {
                            // Items with non-null content get type 1, and all others get type 0.
                            bean.setItemType(if (bean.getContent() != null) 1 else 0)
                        }
                        if (isLoadMore) {//上拉加载更多
                            newAttendanceListAdapter.addData(it.getData().getClockInMsgList())
                        } else {
                            newAttendanceListAdapter.setNewData(it.getData().getClockInMsgList())//第一次加载或者下拉刷新加载
                        }

                        // Example with pageSize 10: 10 items returned calls loadMoreComplete and
                        // keeps load-more enabled; 7 items returned calls loadMoreEnd and disables
                        // it. A final page of exactly 10 therefore causes one more request.
                        if (it.getData().getClockInMsgList().size >= pageSize)
                            newAttendanceListAdapter.loadMoreComplete()
                        else newAttendanceListAdapter.loadMoreEnd()
                        newAttendanceListAdapter.setEnableLoadMore(it.getData().getClockInMsgList().size >= pageSize)

                    }

                }
            },{
                LogUtil.d(this,it.toString())
                // Only load-more failures restore pageIndex and mark the failure on the adapter. A
                // failed first load is just logged.
                if (isLoadMore) {
                    pageIndex--
                    newAttendanceListAdapter.loadMoreFail()
                }
            }))
    }
}
