/*
 * Shows a paged, pull-to-refresh list of class news push messages and opens the detail screen for
 * a tapped row. onCreate builds the adapter, loads page 1 and wires the refresh layout srl to
 * reload from page 1. The adapter's load-more listener asks for the next page after a 500 ms
 * delay. getData keeps the page number that both paths share, replaces or appends rows, and turns
 * load-more off once a page comes back shorter than pageSize. Each row binds through
 * ClassDynamicViewHolder, which looks its views up once per holder.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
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
import com.welverio.smartcampus.apps.dynamic.DynamicDetailActivity
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassNewsPushResponse
import com.welverio.smartcampus.common.view.OneImageNumView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_class_dynamic_message.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 * 班级动态消息列表
 */
class ClassDynamicMessageActivity : BaseActivity() {


    private lateinit var adapter: BaseQuickAdapter<ClassNewsPushResponse, ClassDynamicViewHolder>
    /**
     * 1-based page number, shared by refresh and load-more; getData resets, advances or rolls it
     * back.
     */
    private var pageIndex = 1
    private var pageSize = 10
    /**
     * The server's createTime strings must match this pattern, or the row shows an empty time.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_dynamic_message)
        initAdapter()
        getData(false)
        srl.setOnRefreshListener { getData(false) }
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<ClassNewsPushResponse, ClassDynamicViewHolder>(R.layout.item_class_dynamic_message) {
            override fun convert(helper: ClassDynamicViewHolder, item: ClassNewsPushResponse?) {
                item?.let {
                    helper.messageTime?.text = getCreateTime(it.createTime, format)
                    helper.messageHead?.loadImage(it.headimg, R.drawable.avatar_place_holder)
                    helper.userName?.text = it.name
                    // A non-empty comment text wins over the dynamic's own text.
                    helper.messageContent?.text = if (TextUtils.isEmpty(it.commentContent)) it.dynamicContent else it.commentContent
                    // Type 2 rows show only the like icon, with no message text.
                    helper.messageContent?.visibility = if (it.type == 2) View.GONE else View.VISIBLE
                    helper.icGiveLike?.visibility = if (it.type == 2) View.VISIBLE else View.GONE
                    // The elvis binds before the comparison, so a null imgNum counts as 0 and
                    // skips the image branch. Without images, type 3 rows hide the preview, and
                    // other types show dynamicContent in the preview view, or hide it when that
                    // text is empty.
                    if (it.imgNum ?: 0 > 0 && !TextUtils.isEmpty(it.imgUrl)) {
                        helper.oneImage?.visible()
                        helper.oneImage?.setImage(item.imgUrl!!, item.imgNum!!)
                    } else {
                        if (it.type == 3) {
                            helper.oneImage?.gone()
                        } else {
                            if (TextUtils.isEmpty(it.dynamicContent)) {
                                helper.oneImage?.gone()
                            } else {
                                helper.oneImage?.setContent(it.dynamicContent!!)
                                helper.oneImage?.visible()
                            }
                        }
                    }
                    helper.itemView.setOnClickListener {
                        val bundle = Bundle()
                        // A missing id is sent to the detail screen as 0.
                        bundle.putLong("id", item.id?.toLong() ?: 0)
                        RouterHelper.startActivity(this@ClassDynamicMessageActivity, DynamicDetailActivity::class.java, bundle)
                    }
                }

            }

            override fun createBaseViewHolder(view: View?): ClassDynamicViewHolder {
                return ClassDynamicViewHolder(view)
            }

            // Returns an empty string when the time is empty or fails to parse; the parse error is
            // only logged.
            private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
                if (!TextUtils.isEmpty(time)) {
                    try {
                        val date = format.parse(time)
                        return DateUtils.getMessageCreateTime(date.time)
                    } catch (e: Exception) {
                        LogUtil.e("FaceModel", e.message)
                    }
                }
                return ""
            }
        }
        adapter.disableLoadMoreIfNotFullPage(rvClassDynamic)
        adapter.setOnLoadMoreListener({
            // Checking isLoadMoreEnable again after the delay means a request is skipped if a
            // short page has turned load-more off in the meantime.
            rvClassDynamic.postDelayed({
                if (adapter.isLoadMoreEnable) {
                    getData(true)
                }
            }, 500)
        }, rvClassDynamic)
        rvClassDynamic.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvClassDynamic.adapter = adapter
    }

    /**
     * Refresh resets to page 1, while load-more advances the page. For example, with page 2
     * loaded, load-more requests page 3 with 10 items.
     */
    fun getData(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }
        // The page size of 10 also decides, in the code below, whether more pages are expected.
        GlobalApiHolder.newApi.getClassNewsPushList(page = pageIndex, pageSize = pageSize).compose(applyLife())
                .subscribe(BaseSubscriberForUI(srl, -2, onNext = { data ->
                    data.data?.let {
                        if (isLoadMore) {
                            adapter.addData(it)
                        } else {
                            adapter.setNewData(it)
                        }
                        // A full page (for example 10 of 10) keeps load-more going, while a short
                        // page (for example 7) ends it.
                        if (it.size >= pageSize) {
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                        adapter.setEnableLoadMore(it.size >= pageSize)
                    }
                }, onError = {
                    ToastUtils.showToast(it.message)
                    if (isLoadMore) {
                        // A failed load-more steps the page back, so after page 3 fails, the next
                        // attempt asks for page 3 again. A failed refresh leaves the existing rows
                        // in place.
                        pageIndex--
                        adapter.loadMoreFail()
                    }
                }, needDialog = false, checkListResult = false))
    }

    /**
     * Every field is null when the holder is built without a view, so binding uses safe calls
     * throughout.
     */
    inner class ClassDynamicViewHolder(view: View?) : BaseViewHolder(view) {
        val messageTime = view?.findViewById<TextView>(R.id.messageTime)
        val messageHead = view?.findViewById<RoundImageView>(R.id.messageHead)

        val userName = view?.findViewById<TextView>(R.id.userName)
        val messageContent = view?.findViewById<TextView>(R.id.messageContent)

        val oneImage = view?.findViewById<OneImageNumView>(R.id.oneImage)
        val icGiveLike = view?.findViewById<ImageView>(R.id.icGiveLike)

    }
}
