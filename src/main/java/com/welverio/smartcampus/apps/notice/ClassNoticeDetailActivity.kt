/*
 * Shows one notice fetched by id. A header with the author, date and read counts sits above a
 * list. The list's first row is the title, its middle rows are the notice's text and image blocks,
 * and its last row shows who can see it along with the creation date. onCreate wires up the list
 * and header, then getData loads the detail, pads its content list with an empty entry at each end
 * so those ends line up with the title and end rows, and hands it to the adapter. The adapter
 * reads the shared noticeDetail field when binding title, end and image rows, so those rows only
 * show data once it has been set.
 */
package com.welverio.smartcampus.apps.notice

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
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
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.getDateString
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.request.GetNoticeDetailRequest
import com.welverio.smartcampus.common.net.api.response.NoticeDetailModel
import com.welverio.smartcampus.common.net.api.response.PublishContentVo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.fitHeightByWidth
import unnamed.loadImage

/**
 * Reads an int extra "id" from its intent; 0 is used when it is missing.
 */
class ClassNoticeDetailActivity : BaseActivity() {
    /**
     * Null until the detail request succeeds; binding and click handlers check for null rather
     * than failing.
     */
    var noticeDetail: NoticeDetailModel? = null
    /**
     * Inflated against the list so its layout params fit, but not attached to it. It must not be
     * read before setContentView, since lv looks the view up on every access.
     */
    val headView: View by lazy { layoutInflater.inflate(R.layout.class_notice_detail_head, lv,false) }
    private val lv: ListView
        get() = findViewById(R.id.lv)

    val calendar: Calendar = Calendar.getInstance(Locale.CHINA)

    /**
     * Lazy, so it is first built in onCreate, after format and the other fields already exist.
     */
    val adapter: BaseListAdapter<PublishContentVo> by lazy {
        object : BaseListAdapter<PublishContentVo>() {
            /**
             * Only 0 matches a block type from the server. 1 is the fallback for blocks with no
             * type, while 2 and 3 are picked by position alone.
             */
            val typeImg = 0
            val typeTitle = 2
            val typeContent = 1
            val typeEnd = 3

            /**
             * Screen width less 64dp, the width that image rows are sized against.
             */
            val itemWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.dp_64)
            override fun onCreateView(position: Int, convertView: View?, parent: ViewGroup): View {
                return when (getItemViewType(position)) {
                    typeImg -> {
                        layoutInflater.inflate(R.layout.list_item_notice_detail_img, parent, false)
                    }
                    typeContent -> {
                        layoutInflater.inflate(R.layout.list_item_notice_detail_content, parent, false)
                    }
                    typeTitle -> {
                        layoutInflater.inflate(R.layout.list_item_notice_detail_title, parent, false)
                    }
                    typeEnd -> {
                        layoutInflater.inflate(R.layout.list_item_notice_detail_end, parent, false)
                    }
                    else -> {
                        layoutInflater.inflate(R.layout.list_item_notice_detail_content, parent, false)
                    }
                }
            }

            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: PublishContentVo) {
                when (getItemViewType(position)) {
                    typeImg -> {
                        val iv = vh.itemView.findViewById<ImageView>(com.wellarel.scdk.R.id.iv)
                        iv.fitHeightByWidth(item.content.toString(), itemWidth)
                        vh.itemView.setOnClickListener {
                            // Collects every image block's content in order; the empty padding
                            // entries have no type and drop out. For blocks [pad, text, A, B, pad]
                            // the list is [A, B].
                            val list = noticeDetail?.contentList
                                ?.filter { it.type == 0 }
                                ?.map { it.content ?: "" }
                                ?: emptyList<String>()
                            // Tapping B gives index 1; if two blocks share one content value, the
                            // first one's index is used.
                            val index = list.indexOfFirst {
                                it == item.content
                            }
                            MediaPreviewActivity.goHere(
                                this@ClassNoticeDetailActivity,
                                list,
                                index,
                                AddUserPhotoRequest(
                                    noticeDetail?.atitle,
                                    "${noticeDetail?.aid}",
                                    3
                                )
                            )
                        }
                    }
                    typeContent -> {
                        (vh.itemView as TextView).text = item.content
                    }
                    typeTitle -> {
                        noticeDetail?.let {
                            (vh.itemView as TextView).text = it.atitle
                        }
                    }
                    typeEnd -> {
                        noticeDetail?.let {
                            vh.itemView.findViewById<TagLayout>(R.id.tgl).apply {
                                gravity = Gravity.RIGHT
                                // One tag per entry of visibleClassList, which getData may have
                                // replaced with a single scope label.
                                setAdapter(object : BaseListAdapter<String>(R.layout.list_item_tag_detail, it.visibleClassList) {
                                    override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: String) {
                                        (vh.itemView as TextView).text = item
                                    }
                                })
                            }
                            // Left blank when createtime is empty or not in the yyyy-MM-dd
                            // HH:mm:ss form.
                            vh.itemView.findViewById<TextView>(R.id.tv_create_date).text = it.createtime.getNoticeTime(format)
                        }
                    }
                }
            }


            override fun getViewTypeCount() = 4

            /**
             * Positions here exclude the list's header view. Both ends are chosen by position, so
             * the padding added in getData fills them; a one-row list shows only the title.
             */
            override fun getItemViewType(position: Int): Int {
                return when (position) {
                    0 -> {
                        typeTitle
                    }
                    count - 1 -> {
                        typeEnd
                    }
                    else -> {
                        // Middle blocks use their own type, so 0 makes an image row and null falls
                        // back to a text row.
                        getItem(position).type ?: typeContent
                    }
                }
            }
        }
    }
    /**
     * Shared by every end row and only used on the main thread through the adapter.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_notice_detail)
        lv.addHeaderView(headView)
        lv.adapter = adapter
        getData()

        // The read and unread counts, and the jump to the read details screen, are only shown to
        // admins, class admins or users with class notice permission.
        if (!LoginUser.isAdmin() && !LoginUser.isClassAdmin() && !LoginUser.hasClassNoticePermission()) {
            headView.findViewById<TextView>(R.id.tv_read_count).visibility = View.GONE
            headView.findViewById<TextView>(R.id.tv_unread_count).visibility = View.GONE
        } else {
            headView.findViewById<TextView>(R.id.tv_read_count).visibility = View.VISIBLE
            headView.findViewById<TextView>(R.id.tv_unread_count).visibility = View.VISIBLE
            val listener = View.OnClickListener {
                // A tap before the detail loads sends null class ids and id 0.
                RouterHelper.startActivity(this, ClassNoticeReadInfoActivity::class.java, Bundle().apply {
                    putString("class_ids", noticeDetail?.cids)
                    putInt("id", noticeDetail?.aid ?: 0)
                })
            }
            headView.findViewById<TextView>(R.id.tv_read_count).setOnClickListener(listener)
            headView.findViewById<TextView>(R.id.tv_unread_count).setOnClickListener(listener)
        }


    }

    /**
     * Returns an empty string for null or empty input, and for text that format cannot parse,
     * logging the error, so a bad date never breaks the row.
     */
    private fun String?.getNoticeTime(format: SimpleDateFormat): String {
        if (TextUtils.isEmpty(this)) {
            return ""
        }
        return try {
            val date = format.parse(this)
            DateUtils.getYearMouthDay(date.time)
        } catch (e: Exception) {
            LogUtil.e("Time", e.message)
            ""
        }
    }


    fun getData() {
        GlobalApiHolder.newApi.getNoticeDetail(GetNoticeDetailRequest(intent.getIntExtra("id", 0)))
                .compose(applyLife())
                .subscribe(SimpleSubscriber<ResultModel<NoticeDetailModel>>(this, {
                    // Changes the response's list in place: an empty entry at the front and back
                    // lines up with the title and end positions, so n blocks become n + 2 rows.
                    it.data?.contentList?.let {
                        it.add(0, PublishContentVo())
                        it.add(PublishContentVo())
                        adapter.setNewData(it)
                    }
                    // Assigned after the first setNewData; the later setNewData in run redraws the
                    // rows once the title and end rows can read noticeDetail.
                    noticeDetail = it.data
                    // Scope 2 keeps the server's class list. 0 swaps it for a single label meaning
                    // all teachers and students, and any other number for one meaning all
                    // teachers. The apply step is skipped when the result is null, so nothing is
                    // assigned for scope 2.
                    noticeDetail?.visibleScope?.toInt()?.let { scope ->
                        if (scope != 2) {
                            arrayListOf(if (scope == 0) "全体师生" else "全体教师")
                        } else {
                            null
                        }
                    }?.apply {
                        noticeDetail?.visibleClassList = this
                    }

                    it.data?.run {
                        headView.findViewById<RoundImageView>(R.id.riv).loadImage(headimg)
                        headView.findViewById<TextView>(R.id.tv_teacher_name).text = tname
                        headView.findViewById<TextView>(R.id.tv_date).text = getDateString(this@ClassNoticeDetailActivity.calendar, this@run.createtime)
                        // Both counts are shown exactly as the server sends them.
                        headView.findViewById<TextView>(R.id.tv_read_count).text = readCount
                        headView.findViewById<TextView>(R.id.tv_unread_count).text = unReadCount
                        adapter.setNewData(contentList)
                    }
                }, {
                    // On failure only a toast is shown; noticeDetail and the list keep whatever
                    // they held before.
                    showToast(it.message)
                }))
    }
}
