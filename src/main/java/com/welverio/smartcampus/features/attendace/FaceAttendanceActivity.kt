/*
 * Shows face-attendance notification messages in a list that is loaded once when the screen opens.
 * onCreate finds the RecyclerView, builds an adapter around dataList, and then sends a single
 * request. The response appends its message list into that same dataList and tells the adapter to
 * redraw. initView must run before initAdapter, because initAdapter configures faceAttRec; getData
 * runs last, so the adapter already exists when the response arrives. Errors are only logged.
 */
package com.welverio.smartcampus.features.attendace

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.FaceBean
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.adapter.DividerItemDecoration
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.FaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.features.attendace.adapter.FaceAttendanceAdapter

/**
 * @function 人脸考勤机
 */
class FaceAttendanceActivity: BaseActivity(){
    private var faceAttRec: RecyclerView? = null
    private var faceAttendanceAdapter: FaceAttendanceAdapter? = null
    private val TAG: String = "FaceAttendanceActivity"
    /**
     * The adapter is built on this same list instance, so anything added here is what the list
     * shows. Items are only ever appended.
     */
    private var dataList: ArrayList<FaceBean.DataBean.NotifyMsgVoListBean?> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_recycleview)
         initView()
         initAdapter()
        findViewById<TitleBar>(R.id.titleBar).setTitle("人脸考勤机")
        LoginUser.token
        getData()
    }

    private fun initAdapter() {
        faceAttendanceAdapter=FaceAttendanceAdapter(this,dataList)
        faceAttRec?.layoutManager= LinearLayoutManager(this)
        //添加分割线
        val decoration = DividerItemDecoration(this, 1)
        val drawable = GradientDrawable()
        // Converts 18dp to pixels using the screen density; at density 2.0 this gives 36 px. The
        // drawable is sized to that square and used as the divider between rows.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics).toInt()
        drawable.setSize(size, size)
        decoration.setDrawable(drawable)
        faceAttRec?.addItemDecoration(decoration)
        faceAttRec?.adapter=faceAttendanceAdapter
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // The arguments (1, 50) are fixed, and this request is sent once per onCreate. There is no
        // paging.
        val faceRequest = FaceRequest(1, 50)
        GlobalApiHolder.faceApi.getCheckWorkData(faceRequest)
                .compose(applyAsync())
                .subscribe(SimpleSubscriber(this,
                        {
                            // If data or notifyMsgVoList is null, nothing is added, but the
                            // adapter is still notified below.
                            it.data?.notifyMsgVoList?.let { msgList -> dataList.addAll(msgList) }

                            faceAttendanceAdapter?.notifyDataSetChanged()
                        },
                        { 
                            LogUtil.d(this,it.toString())
                        }))

    }

    private fun initView() {
        faceAttRec=findViewById(com.netease.nim.uikit.R.id.rv)
        // Hides the todayTv view in the shared layout, which this screen does not use.
        findViewById<TextView>(R.id.todayTv).gone()
    }


}
