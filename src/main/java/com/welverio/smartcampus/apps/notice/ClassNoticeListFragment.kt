/*
 * Shows a paged list of class notices, either the user's own notices or those visible for a class.
 * Fragment arguments select the mode and the class filter. The lazily built adapter fetches pages
 * through getDataSource, swaps each image URL for a small resized one, and binds each row. List
 * setup runs once, through startLoad, on the first resume. Taps open detail or read-status
 * screens, and a publish event or a confirmed delete reloads the list.
 */
package com.welverio.smartcampus.apps.notice

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.baseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.getDateString
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.apps.dynamic.PublishClassNoticeEvent
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.classnotice.request.ClassNoticeRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.GetNoticeListRequest
import com.welverio.smartcampus.common.net.api.request.PublishNoticesRequest
import com.welverio.smartcampus.common.net.api.response.ClassNoticeModel
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import kotlinx.android.synthetic.main.fragment_class_notice.*
import kotlinx.android.synthetic.main.list_item_class_notice.view.*
import org.greenrobot.eventbus.Subscribe
import unnamed.gone
import unnamed.loadImage
import java.util.Calendar
import java.util.Locale

class ClassNoticeListFragment : BaseFragment() {

    /**
     * True switches to the user's own notices, selects the getMyNoticeList endpoint and shows a
     * delete icon on each row.
     */
    val isMine: Boolean by lazy {
        arguments?.getBoolean("is_mine", false) ?: false
    }

    /**
     * The argument defaults to -1, so a missing id becomes null, while an id of 0 or more is kept.
     * For example, class_id 5 gives 5 and no argument gives null.
     */
    val cid: Long? by lazy {
        val l = arguments?.getLong("class_id", -1)
        if ((l ?: -1) >= 0) l else null
    }

    /**
     * This lazy Unit block is touched in onResume, so the RecyclerView binding, the first load and
     * the click handler are set up only once per fragment instance.
     */
    val startLoad by lazy {
        lv.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(lv)
        adapter.startLoad()
        adapter.setOnItemClickListener { _, _, i ->
            val b = Bundle()
            // A null aid is sent as 0.
            b.putInt("id", adapter.getItem(i)?.aid ?: 0)
            RouterHelper.startActivity(this, ClassNoticeDetailActivity::class.java, b)
        }
        // When the activity's main_data_box is hidden, the top padding is doubled and also used
        // for the bottom padding. For example, paddingTop 8 gives a top and bottom padding of 16.
        activity?.findViewById<View>(R.id.main_data_box)?.run {
            if (visibility == View.GONE) {
                lv.setPadding(lv.paddingLeft, lv.paddingTop * 2, lv.paddingRight, lv.paddingTop * 2)
            }
        }
    }

    /**
     * This needs an attached fragment, because it dereferences context and baseActivity with !!.
     * It is first built inside startLoad during onResume, or in onEvent.
     */
    val adapter by lazy {
        val sz = OssHelper.getResizeSmallWidth(context!!)
        // This rewrites imgUrl in place on each model to a resized URL at the small width sz,
        // before the page reaches the adapter.
        val mapImgUrl: (List<ClassNoticeModel>?) -> Unit = {
            it?.forEach {
                it.imgUrl = OssHelper.getResizeUrlByWidth(it.imgUrl, sz)
            }
        }
        object : LoadMoreRVAdapter<ClassNoticeModel, BaseViewHolder>(this.baseActivity!!, R.layout.list_item_class_notice) {

            /**
             * These values are computed once per adapter, including the permission check, and are
             * shared by every row binding.
             */
            val radius = this@ClassNoticeListFragment.resources.getDimensionPixelOffset(R.dimen.mid).toFloat()
            val calendar = Calendar.getInstance(Locale.CHINA)
            val hasPermission = LoginUser.hasClassNoticePermission()

            override fun getNoDataTipType() = 16

            /**
             * A refresh always asks for page 1 using the adapter's pageSize.
             */
            override fun getRefreshObservable() = getDataSource(1, pageSize).mapResult {
                mapImgUrl(it.data)
                it.data
            }

            override fun getLoadMoreObservable(pageIndex: Int, pageSize: Int) = getDataSource(pageIndex, pageSize).mapResult {
                mapImgUrl(it.data)
                it.data
            }

            override fun convert(vh: BaseViewHolder, item: ClassNoticeModel) {
                vh.itemView.run {
                    if (isMine) {
                        iv_delete.visibility = View.VISIBLE
                        iv_delete.setOnClickListener {
                            BottomMenuDialog(context, "确认删除?",
                                    arrayOf(BottomMenuItem("确定", resources.getColor(R.color.red_33)))) { _, _ ->
                                GlobalApiHolder.newApi.deleteNotice(ClassNoticeRequest(item.aid?.toLong()))
                                        .compose(this@ClassNoticeListFragment.applyLife())
                                        .subscribe(SimpleSubscriber(context, {
                                            // This calls the adapter's own startLoad(true),
                                            // because the fragment's startLoad is a Unit property.
                                            // The list is reloaded after the server confirms the
                                            // delete.
                                            startLoad(true)
                                        }, {
                                            this@ClassNoticeListFragment.showToast(it.message)
                                        }))
                            }.show()
                        }
                    }
                    riv_avator.apply { loadImage(item.headImg) }
                    tv_teacher_name.apply { text = item.name }
                    // Class tags are shown only in the unfiltered view, where a notice may belong
                    // to several classes.
                    if (cid == null) {
                        tgl.setData(item.visibleClassList) { v, it ->
                            (v as TextView).text = it
                        }
                    }
                    tv_title.apply { text = item.aTitle }
                    tv_content.apply { text = item.simpleContent }
                    // Without the permission, the read and unread counts are hidden, although
                    // click listeners are still attached below.
                    if (hasPermission) {
                        tv_read_count.apply { text = item.readCount }
                        tv_unread_count.apply { text = item.unReadCount }
                    } else {
                        tv_read_count.gone()
                        tv_unread_count.gone()
                    }
                    // This single listener is shared by both count views and opens the read-status
                    // screen with the notice id and its class ids.
                    val listener = View.OnClickListener {
                        val b = Bundle()
                        b.putInt("id", item.aid ?: 0)
                        b.putString("class_ids", item.cids)
                        RouterHelper.startActivity(this@ClassNoticeListFragment,
                                ClassNoticeReadInfoActivity::class.java, b)
                    }
                    tv_date.apply { text = getDateString(calendar, item.createTime) }
                    tv_read_count.setOnClickListener(listener)
                    tv_unread_count.setOnClickListener(listener)
                    oinv.setCornerRadius(radius)
                    // A null imgNum counts as 0. When there are images but no text summary, the
                    // content line shows a fixed image label instead.
                    if ((item.imgNum ?: 0) > 0) {
                        oinv.visibility = View.VISIBLE
                        oinv.setImage(item.imgUrl ?: "", item.imgNum ?: 0)
                        if (item.simpleContent.isNullOrEmpty()) {
                            tv_content.text = "[图片]"
                        }
                    } else {
                        oinv.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onGetLayoutId() = R.layout.fragment_class_notice

    override fun onResume() {
        super.onResume()
        // Reading the property runs the lazy setup on the first resume only; later resumes do
        // nothing here.
        startLoad
    }


    /**
     * With a null cid, the class id is passed as null, so the request is not filtered by class.
     */
    fun getDataSource(pageIndex: Int, pageSize: Int) =
            if (isMine) {
                GlobalApiHolder.newApi
                        .getMyNoticeList(PublishNoticesRequest(pageIndex, pageSize))
            } else {
                GlobalApiHolder.newApi
                        .getNoticeListByUser(GetNoticeListRequest(cid?.toString(), pageIndex, pageSize))
            }


    /**
     * This runs when a PublishClassNoticeEvent is posted. It shows the pull-to-refresh indicator
     * and reloads the list so the new notice appears.
     */
    @Subscribe
    fun onEvent(event: PublishClassNoticeEvent) {
        srl.isRefreshing = true
        adapter.startLoad(true)
    }
}
