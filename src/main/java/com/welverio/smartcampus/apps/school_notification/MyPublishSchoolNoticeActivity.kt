/*
 * Shows the notices the current user has published as a paged list. Each row can open the notice,
 * open its read details, or delete it. onCreate builds the adapter and then loads page 1.
 * Scrolling to the end asks for the next page, and a failed page request steps pageIndex back. A
 * successful delete reloads page 1 and sets refreshData, which onBackPressed turns into RESULT_OK
 * for the caller.
 */
package com.welverio.smartcampus.apps.school_notification

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.SchoolNoticeRequest
import com.welverio.smartcampus.common.net.api.response.SchoolNoticeResponse
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.view.OneImageNumView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_my_publish_school_notice.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 *动    作：发布的通知
 */
class MyPublishSchoolNoticeActivity: BaseActivity(){
    /**
     * Assigned in initAdapter; getData's callbacks use it, so initAdapter must run before the
     * first request.
     */
    lateinit var adapter:BaseQuickAdapter<SchoolNoticeResponse, ViewHolder>
    /**
     * Set true only after a successful delete; read when the user leaves the screen.
     */
    var refreshData = false
    /**
     * One parser shared by every row; it expects server times in this exact pattern.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    //分页，第一页
    private var pageIndex = 1
    /**
     * Also the threshold for deciding whether another page exists.
     */
    private var pageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_publish_school_notice)
        // Must come before getData, or the response callback would hit an uninitialised lateinit
        // adapter.
        initAdapter()
        getData(false)
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<SchoolNoticeResponse, ViewHolder>(R.layout.item_my_publish_school_notice) {
            override fun convert(helper: ViewHolder, item: SchoolNoticeResponse?) {
                // A null item leaves the row's views as they were.
                item?:return
                helper.publishTime?.text = getCreateTime(item.time,format)
                helper.messageHead?.loadImage(item.headimg,R.drawable.avatar_place_holder)
                helper.userName?.text = item.tname
                helper.messageTitle?.text = item.title
                // A notice with no text shows the image placeholder text.
                helper.messageContent?.text = if(!TextUtils.isEmpty(item.simpleContent)) item.simpleContent.orEmpty() else "[图片]"
                // The image view shows only when the count is positive and the URL is non-empty;
                // otherwise it is hidden so a recycled row loses its old image.
                if((item.imgNum?:0) > 0 && !TextUtils.isEmpty(item.imgUrl)){
                    helper.oneImage?.visible()
                    helper.oneImage?.setImage(item.imgUrl!!,item.imgNum!!)
                }
                else helper.oneImage?.gone()

                // Only admins or users with notice permission see the audience tag and read
                // counts; for everyone else both views are hidden.
                if(LoginUser.isAdmin() || LoginUser.hasSchoolNoticePermission()){
                    // Audience codes 0 to 2 map to labels; any other value shows a blank tag.
                    helper.publishTag?.text = when(item.visibleScope){
                        0 -> "全体师生"
                        1 -> "全体教师"
                        2 -> "部分教师"
                        else -> ""
                    }
                    helper.seeNum?.text = (item.readCount?:0).toString()
                    helper.unSeeNum?.text = (item.unReadCount?:0).toString()
                    helper.seeLayout?.setOnClickListener {
                        val bundle = Bundle()
                        // A missing nid is sent as 0.
                        bundle.putInt("nid",item.nid?:0)
                        RouterHelper.startActivity(this@MyPublishSchoolNoticeActivity,SchoolNoticeReadDetailActivity::class.java,bundle)
                    }
                }else{
                    helper.publishTag?.gone()
                    helper.seeLayout?.gone()
                }

                helper.itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("nid",item.nid?:0)
                    RouterHelper.startActivity(this@MyPublishSchoolNoticeActivity,SchoolNotificationDetailActivity::class.java,bundle)
                }

                helper.deleteBtn?.setOnClickListener {
                    BottomMenuDialog(this@MyPublishSchoolNoticeActivity,null,arrayOf(
                        BottomMenuItem("确认删除？", resources.getColor(R.color._66),14f),
                        BottomMenuItem("确定",Color.RED,16f)
                    )) { _, position ->
                        if(position == 1){
                            // After a delete, the list is refreshed from page 1 instead of
                            // removing the row locally; a failed delete does nothing.
                            GlobalApiHolder.newApi.deleteSchoolNotice(item.nid).compose(applyLife())
                                .subscribe(SimpleSubscriber(this@MyPublishSchoolNoticeActivity,{
                                    getData(false)
                                    refreshData = true
                                },{}))
                        }
                    }.show()
                }
            }

            // Returns a relative time text; an empty time, or one that does not parse, gives an
            // empty string, and the parse error is logged.
            private fun getCreateTime(time:String?,format:SimpleDateFormat):String{
                if(!TextUtils.isEmpty(time)){
                    try {
                        val date = format.parse(time)
                        return DateUtils.getMessageCreateTime(date.time)
                    }catch (e:Exception){
                        LogUtil.e("Time",e.message)
                    }
                }
                return ""
            }

            // Makes the adapter build this activity's ViewHolder, so each row's views are looked
            // up once.
            override fun createBaseViewHolder(view: View?): ViewHolder {
                return ViewHolder(view)
            }
        }

        // When the first page does not fill the screen, load-more never triggers.
        adapter.disableLoadMoreIfNotFullPage(myPublishRv)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Waits 500 ms and checks again, because a refresh in the meantime may have
                // switched load-more off.
                myPublishRv.postDelayed({
                    if(adapter.isLoadMoreEnable) getData(true)
                }, 500)
            }
        }, myPublishRv)

        myPublishRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        myPublishRv.adapter = adapter
    }

    fun getData(isLoadMore: Boolean) {
        // For example, the first load is 1 and two scrolls give 2 then 3; a refresh or delete
        // resets to 1.
        if (isLoadMore) pageIndex++
        else pageIndex = 1
        val request = SchoolNoticeRequest(pageIndex, pageSize)
        GlobalApiHolder.newApi.getMyPublishSchoolNotice(request).compose(applyLife()).subscribe(SimpleSubscriber(this@MyPublishSchoolNoticeActivity, {
            it.data?.apply {
                if (isLoadMore) {
                    adapter.addData(this)
                } else {
                    adapter.setNewData(this)
                }
                // For example, 10 items means more may follow; 7 ends paging. A last page of
                // exactly 10 costs one extra request that returns fewer and ends paging. Null data
                // leaves the adapter unchanged.
                if (this.size >= pageSize) adapter.loadMoreComplete()
                else adapter.loadMoreEnd()
                adapter.setEnableLoadMore(this.size >= pageSize)
            }
        }, {
            // Stepping the page back makes a retry ask for the same page; a failed refresh keeps
            // the current list and only shows the toast.
            if (isLoadMore) {
                pageIndex--
                adapter.loadMoreFail()
            }
            ToastUtils.showToast(it.message)
        }))
    }



    /**
     * An id missing from the row layout yields null, and the safe calls in convert then skip that
     * view.
     */
    inner class ViewHolder(view: View?):BaseViewHolder(view){
        val publishTime = view?.findViewById<TextView>(R.id.publishTime)
        val messageHead = view?.findViewById<RoundImageView>(R.id.messageHead)
        val userName = view?.findViewById<TextView>(R.id.userName)
        val publishTag = view?.findViewById<TextView>(R.id.publishTag)
        val messageTitle = view?.findViewById<TextView>(R.id.messageTitle)
        val messageContent = view?.findViewById<TextView>(R.id.messageContent)
        val oneImage = view?.findViewById<OneImageNumView>(R.id.oneImage)
        val seeLayout = view?.findViewById<LinearLayout>(R.id.seeLayout)
        val seeNum = view?.findViewById<TextView>(R.id.seeNum)
        val unSeeNum = view?.findViewById<TextView>(R.id.unSeeNum)
        val deleteBtn = view?.findViewById<ImageView>(R.id.deleteBtn)
    }

    override fun onBackPressed() {
        // Tells the caller a delete happened so it can reload.
        if(refreshData) setResult(RESULT_OK)
        super.onBackPressed()
    }

}
