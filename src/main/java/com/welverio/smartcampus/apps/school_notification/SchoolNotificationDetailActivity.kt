/*
 * Shows one school notice: it fetches the notice's detail using the id passed in the launch intent
 * and lays it out in a ListView with a header. onCreate attaches the lazily built adapter, starts
 * the request, then adds the header. The success callback fills the header views and gives the
 * adapter the content list, wrapped with a leading title placeholder and a trailing end
 * placeholder. noticeDetail is the shared state: the title, end and image rows and the header's
 * click listener all read it, so until the response arrives they show nothing or fall back to
 * defaults.
 */
package com.welverio.smartcampus.apps.school_notification

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.core.ui.TagLayout
import cc.core.ui.widget.RoundImageView
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.request.SchoolNewsDetailRequest
import com.welverio.smartcampus.common.net.api.response.PublishContentVo
import com.welverio.smartcampus.common.net.api.response.SchoolNoticeDetailResponse
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import unnamed.fitHeightByWidth
import unnamed.loadAvatar

class SchoolNotificationDetailActivity : BaseActivity() {
    /**
     * Stays null until getData's success callback assigns the response, so every reader goes
     * through a null-safe call.
     */
    var noticeDetail: SchoolNoticeDetailResponse? = null
    private var tvReadCount: TextView? = null
    private var tvUnReadCount: TextView? = null
    private var headImage: RoundImageView? = null
    private var tvTeacherName: TextView? = null
    private var tvDate: TextView? = null
    /**
     * Shared by getCreateTime and getNoticeTime; it only accepts strings that have both the date
     * and the time parts.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * The adapter is lazy so the screen width is read on first access in onCreate, once the
     * activity has resources, rather than when the activity is constructed.
     */
    val adapter by lazy {
        // This is the display width for image rows: the full screen width minus the dp_64
        // dimension.
        val itemWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.dp_64)
        object : BaseListAdapter<PublishContentVo>() {
            private val typeImg: Int = 0
            private val typeContent: Int = 1
            private val typeTitle: Int = 2
            private val typeEnd: Int = 3

            override fun getViewTypeCount(): Int {
                return 4
            }

            // Position decides the type before item data does: the first row is always the title
            // and the last is always the end, whatever their placeholder items hold. In a four-row
            // list, positions 1 and 2 take their own type, which is 1 (content) when that type is
            // null.
            override fun getItemViewType(position: Int): Int {
                if (position == 0) return typeTitle
                if (position == count - 1) return typeEnd
                val item = getItem(position)
                return item.type ?: typeContent
            }

            // Any type other than 0 to 3 gets the content layout, but cover has no branch for it,
            // so the row stays unbound.
            override fun onCreateView(position: Int, convertView: View?, parent: ViewGroup): View {
                return when (getItemViewType(position)) {
                    typeImg -> layoutInflater.inflate(R.layout.list_item_school_notice_detail_img, parent, false)
                    typeContent -> layoutInflater.inflate(R.layout.list_item_notice_detail_content, parent, false)
                    typeTitle -> layoutInflater.inflate(R.layout.list_item_notice_detail_title, parent, false)
                    typeEnd -> layoutInflater.inflate(R.layout.list_item_notice_detail_end, parent, false)
                    else -> layoutInflater.inflate(R.layout.list_item_notice_detail_content, parent, false)
                }
            }

            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: PublishContentVo) {
                when (getItemViewType(position)) {
                    typeImg -> {
                        val view = vh.itemView.findViewById<ImageView>(com.wellarel.scdk.R.id.iv)
                        // Sizes the image from its content string and itemWidth.
                        view.fitHeightByWidth(item.content.toString(), itemWidth)
                        vh.itemView.setOnClickListener {
                            // The preview gets every type-0 row's content, in list order. A null
                            // content becomes an empty string, and the list is empty if the notice
                            // or its contents are missing.
                            val imgs = noticeDetail?.publishContentVo.let { contents ->
                                if (noticeDetail != null && contents != null) {
                                    contents.filter { it.type == 0 }.map { vo -> vo.content ?: "" }
                                } else {
                                    listOf<String>()
                                }
                            }
                            // Finds the first match, so duplicate images open at the first copy.
                            // It returns -1 when nothing matches, for example when this item's
                            // content is null, because the list holds an empty string in its
                            // place.
                            val click = imgs.indexOfFirst {
                                it == item.content
                            }
                            val addUserPhotoRequest = AddUserPhotoRequest(
                                noticeDetail?.title,
                                noticeDetail?.nid.toString(),
                                3
                            )
                            MediaPreviewActivity.goHere(
                                this@SchoolNotificationDetailActivity,
                                imgs,
                                click,
                                addUserPhotoRequest
                            )
                        }
                    }
                    typeContent -> {
                        (vh.itemView as TextView).text = item.content
                    }
                    typeTitle -> {
                        // This binds nothing if the adapter draws before noticeDetail is set. The
                        // second setNewData call in getData rebinds the row once it is set.
                        noticeDetail?.let {
                            (vh.itemView as TextView).text = it.title
                        }
                    }
                    typeEnd -> {
                        noticeDetail?.let { nd ->
                            vh.itemView.findViewById<TagLayout>(R.id.tgl).gravity = Gravity.RIGHT
                            // The tags come from teacherList, which getData may already have
                            // replaced with a single scope label.
                            vh.itemView.findViewById<TagLayout>(R.id.tgl).setAdapter(object : BaseListAdapter<String>(
                                R.layout.list_school_notice_tag,
                                nd.teacherList
                            ) {
                                override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: String) {
                                    (vh.itemView as TextView).text = item
                                }
                            })
                        }
                        // The end row shows the date through getNoticeTime, while the header uses
                        // getCreateTime, so the same time string is rendered by two different
                        // DateUtils formatters.
                        noticeDetail?.let { vh.itemView.findViewById<TextView>(R.id.tv_create_date).text = getNoticeTime(it.time, format) }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_notification_detail)
        findViewById<ListView>(R.id.lv).adapter = adapter
        getData()
        initView()
    }

    private fun initView() {
        // The list is passed as the parent only to get layout params; attachToRoot is false
        // because addHeaderView adds the view itself.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_school_notice_head, findViewById<ListView>(R.id.lv), false)
        findViewById<ListView>(R.id.lv).addHeaderView(view)

        tvReadCount = view.findViewById(R.id.tv_read_count)
        tvUnReadCount = view.findViewById(R.id.tv_un_read_count)
        headImage = view.findViewById(R.id.iv_head)
        tvTeacherName = view.findViewById(R.id.tv_teacher_name)
        tvDate = view.findViewById(R.id.tv_date)
        // Only admins or users with the school-notice permission see the counts, and clicking
        // either one opens the same read-detail screen.
        if (LoginUser.isAdmin() || LoginUser.hasSchoolNoticePermission()) {
            tvReadCount?.visibility = View.VISIBLE
            tvUnReadCount?.visibility = View.VISIBLE
            val listener = object : View.OnClickListener {
                override fun onClick(view: View?) {
                    RouterHelper.startActivity(this@SchoolNotificationDetailActivity,SchoolNoticeReadDetailActivity::class.java, Bundle().apply{
                        // This sends 0 when the notice has not loaded yet.
                        putInt("nid", noticeDetail?.nid ?: 0)
                    })
                }
            }
            tvReadCount?.setOnClickListener(listener)
            tvUnReadCount?.setOnClickListener(listener)
        } else {
            tvReadCount?.visibility = View.GONE
            tvUnReadCount?.visibility = View.GONE
        }
    }

    private fun getData() {
        // If the intent has no "nid" extra, the request uses id 0.
        GlobalApiHolder.newApi.getNewSchoolNoticeDetail(SchoolNewsDetailRequest(intent.getIntExtra("nid", 0)))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, { res ->
                res.data?.apply{
                    publishContentVo?.let {
                        // Adds an empty item at each end so that the first and last positions line
                        // up with the title and end rows. This changes the response's own list.
                        it.add(0, PublishContentVo())
                        it.add(PublishContentVo())
                        adapter.setNewData(it)
                    }
                }
                // This is assigned only after the first setNewData, so rows bound in that pass see
                // a null noticeDetail.
                noticeDetail = res.data
                noticeDetail?.apply {
                    visibleScope?.let { scope ->
                        // 可见范围不为 2 时，用统一的标签代替教师列表
                        if (scope != 2) {
                            val stringList = ArrayList<String>()
                            // Scope 0 gets the teachers-and-students label, and any other value
                            // except 2, such as 1, gets the teachers-only label.
                            stringList.add(if (scope == 0) "全体师生" else "全体教师")
                            teacherList = stringList
                        }
                    }
                }
                res.data?.let { it ->
                    headImage?.apply {
                        loadAvatar(it.headimg)
                    }
                    tvTeacherName?.text = it.tname
                    tvDate?.text = getCreateTime(it.time, format)
                    tvReadCount?.text = it.readCount.toString()
                    tvUnReadCount?.text = it.unReadCount.toString()
                    // Passes publishContentVo again, now that noticeDetail is set, so the title
                    // and end rows can rebind with the notice.
                    adapter.setNewData(it.publishContentVo)
                }
            }) {
                // On failure the screen keeps its empty state and shows only the error message as
                // a toast.
                showToast(it.message)
            })
    }


    /**
     * Returns an empty string for null or empty input, or when parsing fails. A string with only
     * the date part throws inside parse, gets logged and gives an empty string.
     */
    private fun getCreateTime(string: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(string)) {
            try {
                val start = format.parse(string)
                // Passes the parsed time as epoch milliseconds to DateUtils for the header's
                // display text.
                return DateUtils.getMessageCreateTime(start.time)
            } catch (e: Exception) {
                LogUtil.e("Time", e.message)
                return ""
            }

        } else {
            return ""
        }
    }

    /**
     * Follows the same steps and empty-string fallbacks as getCreateTime, but formats through
     * DateUtils.getYearMouthDay for the end row.
     */
    fun getNoticeTime(string: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(string)) {
            try {
                val start = format.parse(string)
                return DateUtils.getYearMouthDay(start.time)
            } catch (e: Exception) {
                LogUtil.e("Time", e.message)
                return ""
            }

        } else {
            return ""
        }
    }

}
