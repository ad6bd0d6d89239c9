/*
 * Shows a paged list of school notices for the current user and lets users with the right
 * permission publish new ones. The lazily built adapter requests page 1 for a refresh and any page
 * for load-more, both through getDataSource. Each row is bound in convert, and only admins or
 * users with school-notice permission see the scope tag, the read counts and the publish entries.
 * onCreate attaches the layout manager and adapter before calling initListener and the first
 * startLoad. When a publish screen returns a true result, the list reloads through
 * startLoad(true).
 */
package com.welverio.smartcampus.apps.school_notification

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cc.core.ui.widget.RoundImageView
import com.cjt2325.cameralibrary.util.LogUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.SchoolNoticePushRequest
import com.welverio.smartcampus.common.net.api.response.SchoolNoticeResponse
import com.welverio.smartcampus.common.view.OneImageNumView
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_school_notification.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 * 校务通列表，展示当前用户相关的学校通知信息
 */
class SchoolNotificationActivity : BaseActivity() {
    /**
     * One parser is shared by every row. A time string that does not match this pattern with
     * seconds makes getCreateTime return an empty string.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * The view may be null, so every field is nullable and each bind in convert goes through ?.
     */
    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val publishTime = view?.findViewById<TextView>(R.id.publishTime)
        val messageHead = view?.findViewById<RoundImageView>(R.id.messageHead)
        val userName = view?.findViewById<TextView>(R.id.userName)
        val publishTag = view?.findViewById<TextView>(R.id.publishTag)
        val messageTitle = view?.findViewById<TextView>(R.id.messageTitle)
        val messageContent = view?.findViewById<TextView>(R.id.messageContent)
        val oneImage = view?.findViewById<OneImageNumView>(R.id.oneImageView)
        val seeLayout = view?.findViewById<LinearLayout>(R.id.seeLayout)
        val seeNum = view?.findViewById<TextView>(R.id.seeNum)
        val unSeeNum = view?.findViewById<TextView>(R.id.unSeeNum)
    }

    /**
     * Built lazily so the anonymous adapter can capture the activity. It is first touched in
     * onCreate, after setContentView.
     */
    val adapter: LoadMoreRVAdapter<SchoolNoticeResponse, ViewHolder> by lazy {
        object :
            LoadMoreRVAdapter<SchoolNoticeResponse, ViewHolder>(this, R.layout.item_school_notification) {
            override fun getRefreshObservable(): Observable<List<SchoolNoticeResponse>> {
                // A refresh always restarts at page 1 with the adapter's pageSize. The lambda
                // hands the list in the response's data to the adapter.
                return getDataSource(1, pageSize).mapResult { it.data }
            }

            override fun getLoadMoreObservable(
                pageIndex: Int,
                pageSize: Int
            ): Observable<List<SchoolNoticeResponse>> {
                // Paging values come from the adapter unchanged and go straight into the request.
                return getDataSource(pageIndex, pageSize).mapResult { it.data }
            }

            /**
             * A null item returns early, so a recycled row keeps whatever it showed before.
             */
            override fun convert(helper: ViewHolder, item: SchoolNoticeResponse?) {
                if (item == null) {
                    return
                }

                helper.publishTime?.text = getCreateTime(item.time, format)
                helper.messageHead?.loadImage(item.headimg, R.drawable.avatar_place_holder)
                helper.userName?.text = item.tname
                helper.messageTitle?.text = item.title
                // When the text summary is empty, the row shows the image placeholder text
                // instead.
                helper.messageContent?.text =
                    if (!TextUtils.isEmpty(item.simpleContent)) item.simpleContent else "[图片]"
                // The image view is shown only when imgNum is above zero and imgUrl is non-empty.
                // Otherwise it is hidden, so a recycled row drops an earlier image.
                if ((item.imgNum ?: 0) > 0 && !TextUtils.isEmpty(item.imgUrl)) {
                    helper.oneImage?.visible()
                    helper.oneImage?.setImage(item.imgUrl!!, item.imgNum!!)
                } else {
                    helper.oneImage?.gone()
                }

                if (LoginUser.isAdmin() || LoginUser.hasSchoolNoticePermission()) {
                    // 管理员或者有权限创建校务通信息的老师，可以进行已读未读相关查看
                    helper.publishTag?.visible()
                    // Scope 0, 1 and 2 map to fixed labels. Any other value, including null, hides
                    // the tag again right after the visible() call above.
                    when (item.visibleScope) {
                        0 -> helper.publishTag?.text = "全体师生"
                        1 -> helper.publishTag?.text = "全体教师"
                        2 -> helper.publishTag?.text = "部分教师"
                        else -> helper.publishTag?.gone()
                    }
                    // A null count is shown as 0, for example readCount null gives the text "0".
                    helper.seeNum?.text = "${item.readCount ?: 0}"
                    helper.unSeeNum?.text = "${item.unReadCount ?: 0}"
                    helper.seeLayout?.setOnClickListener {
                        val bundle = Bundle()
                        // A missing nid is sent as 0 to the read-detail screen.
                        bundle.putInt("nid", item.nid ?: 0)
                        RouterHelper.startActivity(
                            this@SchoolNotificationActivity,
                            SchoolNoticeReadDetailActivity::class.java,
                            bundle
                        )
                    }
                } else {
                    helper.publishTag?.gone()
                    helper.seeLayout?.gone()
                }

                // Tapping anywhere on the row opens the notice detail, keyed by the same nid
                // value.
                helper.itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("nid", item.nid ?: 0)
                    RouterHelper.startActivity(
                        this@SchoolNotificationActivity,
                        SchoolNotificationDetailActivity::class.java,
                        bundle
                    )
                }
            }

            /**
             * A null or empty time gives "". A parse failure is logged and also gives "", so the
             * row shows no time instead of failing.
             */
            private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
                if (!TextUtils.isEmpty(time)) {
                    try {
                        val date: Date = format.parse(time)
                        return DateUtils.getMessageCreateTime(date.time)
                    } catch (e: Exception) {
                        LogUtil.e("Time", e.message)
                        return ""
                    }
                }
                return ""
            }

            override fun createBaseViewHolder(view: View?): ViewHolder {
                return ViewHolder(view)
            }

            override fun getNoDataTipType(): Int {
                return 512
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_notification)

        // Lays the notices out in a single vertical list.
        schoolNotificationRv.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        schoolNotificationRv.adapter = adapter
        initListener()
        // The first load runs only after the adapter is attached to the RecyclerView.
        adapter.startLoad()
    }

    fun getDataSource(
        pageIndex: Int,
        pageSize: Int
    ): Observable<ResultModel<List<SchoolNoticeResponse>>> {
        // pageIndex and pageSize pass through unchanged; only the third argument is fixed.
        val request = SchoolNoticePushRequest(pageIndex, pageSize, 0)
        return GlobalApiHolder.newApi.getNewSchoolNoticeList(request)
    }

    private fun initListener() {
        // 如果有权限，则展示发布按钮，点击发布按钮跳转到消息发布页面
        if (LoginUser.isAdmin() || LoginUser.hasSchoolNoticePermission()) {
            title_bar.setRightIcon(R.mipmap.ic_issue)
            title_bar.setRightIconVisible(true)
            // The title-bar icon opens the user's own published notices. A true result there
            // forces a full reload.
            title_bar.setRightIconClickListener {
                RouterHelper.startActivityForResult(
                    this,
                    MyPublishSchoolNoticeActivity::class.java,
                    { _, result -> if (result) adapter.startLoad(true) }
                )
            }
            publishLayout.visible()
            // Bottom padding of 98dp, converted to pixels for the display, is added only when
            // publishLayout is shown. At density 2.0 that is 196 px.
            schoolNotificationRv.setPadding(
                schoolNotificationRv.paddingLeft,
                schoolNotificationRv.paddingTop,
                schoolNotificationRv.paddingRight,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    98f,
                    resources.displayMetrics
                ).toInt()
            )
            // Opens the publish screen. Only a true result reloads the list; any other result
            // leaves it as it was.
            publishLayout.setOnClickListener {
                RouterHelper.startActivityForResult(
                    this,
                    SchoolNotificationPublishActivity::class.java,
                    { _, result ->
                        if (result) adapter.startLoad(true)
                    }
                )
            }
        }
    }
}
