/*
 * Shows a paged list of school notice push messages from getSchoolNoticePushList in a RecyclerView
 * wrapped by a SwipeRefreshLayout. onCreate builds the adapter first and then requests page 1.
 * Pull-to-refresh also reloads page 1, while the adapter's load-more callback asks for the next
 * page after a 500 ms delay. getData keeps pageIndex in step with the pages shown and leaves
 * load-more enabled only after a full page. Tapping a row opens the detail screen for that
 * notice's nid.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.school_notification.SchoolNotificationDetailActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.SchoolNoticePushRequest
import com.welverio.smartcampus.common.net.api.response.SchoolNoticePushResponse
import com.welverio.smartcampus.common.view.OneImageNumView
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class SchoolNotificationMessageActivity : BaseActivity() {
    private var pageIndex: Int = 1         // 当前页码，从1开始
    private var pageSize: Int = 10         // 每页数量
    lateinit var adapter: BaseQuickAdapter<SchoolNoticePushResponse, ViewHolder>
    /**
     * Shared by every row to parse the server's time string; a string in any other shape makes
     * parse throw, which getCreateTime catches, leaving the time blank.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_notification_message)
        // Must run before getData, because the request callbacks use the lateinit adapter and
        // would throw if it were not yet assigned.
        initAdapter()
        getData(false)
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            getData(false)
        }
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<SchoolNoticePushResponse, ViewHolder>(R.layout.item_school_notification_message) {
            override fun convert(helper: ViewHolder, item: SchoolNoticePushResponse?) {
                item?.run {
                    helper.messageTime?.text = getCreateTime(item.time, format)
                    helper.messageHead?.loadImage(item.headimg, R.drawable.avatar_place_holder)
                    helper.userName?.text = item.tname

                    helper.messageTitle?.text = item.title
                    helper.messageContent?.text = item.simpleContent

                    // imgNum null counts as 0, so the image view shows only when the count is
                    // above 0 and imgUrl is non-empty; these checks also make the !! below
                    // non-null. The else branch matters because recycled rows may still show an
                    // earlier item's image.
                    if ((imgNum ?: 0) > 0 && !TextUtils.isEmpty(imgUrl)) {
                        helper.oneImage?.visible()
                        helper.oneImage?.setImage(item.imgUrl!!, item.imgNum!!)
                    } else {
                        helper.oneImage?.gone()
                    }

                    helper.itemView.setOnClickListener {
                        val bundle = Bundle()
                        // A null nid is passed on as 0.
                        bundle.putInt("nid", item.nid ?: 0)
                        RouterHelper.startActivity(this@SchoolNotificationMessageActivity, SchoolNotificationDetailActivity::class.java, bundle)
                    }
                }
            }

            override fun createBaseViewHolder(view: View): ViewHolder {
                return ViewHolder(view)
            }

            // Returns an empty string for a null or empty time and for a parse failure; otherwise
            // it hands the parsed epoch milliseconds to DateUtils.getMessageCreateTime.
            private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
                if (!TextUtils.isEmpty(time)) {
                    try {
                        var date = format.parse(time)

                        return DateUtils.getMessageCreateTime(date.time)
                    } catch (e: Exception) {
                        LogUtil.e("FaceModel", e.message)
                    }
                }
                return ""
            }

        }
        adapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rvSchoolNotification))
        adapter.setOnLoadMoreListener({
            findViewById<RecyclerView>(R.id.rvSchoolNotification).postDelayed({
                // Checked again after the delay, so no extra page is requested if load-more was
                // turned off in the meantime.
                if (adapter.isLoadMoreEnable) {
                    getData(true)
                }
            }, 500)
        }, findViewById<RecyclerView>(R.id.rvSchoolNotification))
        findViewById<RecyclerView>(R.id.rvSchoolNotification).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvSchoolNotification).adapter = adapter
    }

    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val messageTime: TextView? = view?.findViewById(R.id.messageTime)
        val messageHead: RoundImageView? = view?.findViewById(R.id.messageHead)
        val userName: TextView? = view?.findViewById(R.id.userName)
        val messageTitle: TextView? = view?.findViewById(R.id.messageTitle)
        val messageContent: TextView? = view?.findViewById(R.id.messageContent)
        val oneImage: OneImageNumView? = view?.findViewById(R.id.oneImage)

    }

    fun getData(isLoadMore: Boolean) {
        if (isLoadMore) {
            // pageIndex moves forward before the request and is moved back on failure. For
            // example, with pages 1 and 2 shown, it goes 2 to 3; if that request fails it returns
            // to 2, so a retry asks for page 3 again.
            pageIndex++
        } else {
            pageIndex = 1
        }

        val request = SchoolNoticePushRequest(pageIndex, pageSize, 1)

        GlobalApiHolder.newApi
                .getSchoolNoticePushList(request)
                .compose(applyLife())
                .subscribe(SimpleSubscriber<ResultModel<List<SchoolNoticePushResponse>>>(this, {
                    // 请求成功
                    findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                    // If data is null, neither the list nor the load-more state is changed.
                    it.data?.run {
                        if (isLoadMore) {
                            // Load-more appends the page, while refresh replaces the whole list.
                            adapter.addData(this)
                        } else {
                            adapter.setNewData(this)
                        }


                        // With pageSize 10, a page of 10 items completes this load and keeps
                        // load-more on. A page of 7 marks the end and disables further loading.
                        if (this.size >= pageSize) {
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                        adapter.setEnableLoadMore(this.size >= pageSize)
                    }
                }, {
                    // 请求错误
                    findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                    ToastUtils.showToast(it.message)
                    // A failed refresh keeps pageIndex at 1 and leaves the list as it was; only a
                    // failed load-more rolls back the page and shows the adapter's retry state.
                    if (isLoadMore) {
                        pageIndex--
                        adapter.loadMoreFail()
                    }
                })
                )
    }
}
