/*
 * Shows a paged list of class notices from the server, with pull-to-refresh and load-more.
 * onCreate sets up the adapter and requests the first page. The swipe gesture and the adapter's
 * load-more callback both call getData. getData shares pageIndex and pageSize with its response
 * handlers, which use them to decide whether to replace or append rows and whether more pages may
 * exist. Tapping a row opens the notice detail screen with that notice's id.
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
import com.welverio.smartcampus.apps.notice.ClassNoticeDetailActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.GetNoticeListRequest
import com.welverio.smartcampus.common.net.api.response.ClassNoticeModel
import com.welverio.smartcampus.common.view.OneImageNumView
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class ClassBulletinMessageActivity : BaseActivity()
{

    private var pageIndex = 1
    /**
     * pageSize is both the requested page length and the threshold the response handler uses to
     * decide that another page may exist.
     */
    private var pageSize = 10
    private lateinit var adapter: BaseQuickAdapter<ClassNoticeModel, ViewHolder>
    /**
     * The pattern must match the server's createTime text, or parsing fails and the row shows an
     * empty time.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_bulletin_message)
        initAdapter()
        // The refresh listener reuses the same non-load-more path, so a swipe resets to page 1 and
        // replaces the whole list.
        getData(false)
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            getData(false)
        }
    }


    private fun initAdapter()
    {
        adapter =
            object : BaseQuickAdapter<ClassNoticeModel, ViewHolder>(R.layout.item_class_bulletin_message)
            {

                override fun convert(helper: ViewHolder, item: ClassNoticeModel?)
                {
                    // A null item leaves the holder's views as they were.
                    item?.let {
                        helper.messageTime?.text = getCreateTime(item.createTime, format)
                        helper.messageHead?.loadImage(item.headImg, R.drawable.avatar_place_holder)
                        helper.userName?.text = item.name
                        helper.messageTitle?.text = item.aTitle
                        helper.messageContent?.text = item.simpleContent
                        // The image view is shown only when the count is positive and a URL is
                        // present, which is what the non-null assertions below rely on. For
                        // example, imgNum 3 with a URL shows it, while a null imgNum counts as 0
                        // and hides it.
                        if ((item.imgNum ?: 0) > 0 && !TextUtils.isEmpty(item.imgUrl))
                        {
                            helper.oneImage?.visible()
                            helper.oneImage?.setImage(item.imgUrl!!, item.imgNum!!)
                        } else
                        {
                            helper.oneImage?.gone()
                        }

                        helper.itemView.setOnClickListener {
                            val bundle = Bundle()
                            // A missing aid is passed to the detail screen as 0.
                            bundle.putInt("id", item.aid ?: 0)
                            RouterHelper.startActivity(
                                this@ClassBulletinMessageActivity,
                                ClassNoticeDetailActivity::class.java,
                                bundle
                            )
                        }
                    }

                }

                // Makes the adapter build the inner ViewHolder, with its looked-up views, instead
                // of a plain BaseViewHolder.
                override fun createBaseViewHolder(view: View?): ViewHolder
                {
                    return ViewHolder(view)
                }

                // Parses the text into a Date and hands its epoch milliseconds to
                // DateUtils.getMessageCreateTime. Empty or null input, or a parse failure, yields
                // an empty string, and a failure is logged.
                private fun getCreateTime(time: String?, format: SimpleDateFormat): String
                {
                    if (!TextUtils.isEmpty(time))
                    {
                        try
                        {
                            val date = format.parse(time)
                            return DateUtils.getMessageCreateTime(date.time)
                        } catch (e: Exception)
                        {
                            LogUtil.e("FaceModel", e.message)
                        }
                    }
                    return ""
                }
            }
        // Keeps load-more from firing while the first page does not fill the RecyclerView.
        adapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rvClassBulletin))
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The request waits 500 ms. The isLoadMoreEnable check then skips it if load-more was
            // switched off meanwhile, for example by a refresh that returned a short page.
            findViewById<RecyclerView>(R.id.rvClassBulletin).postDelayed({
                if (adapter.isLoadMoreEnable)
                {
                    getData(true)
                }
            }, 500)
        }, findViewById<RecyclerView>(R.id.rvClassBulletin))

        findViewById<RecyclerView>(R.id.rvClassBulletin).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvClassBulletin).adapter = adapter
    }

    fun getData(isLoadMore: Boolean)
    {
        // A refresh restarts at page 1. Load-more advances pageIndex before the request is sent,
        // and the error path rolls it back.
        if (isLoadMore)
        {
            pageIndex++
        } else
        {
            pageIndex = 1
        }
        val request = GetNoticeListRequest(null, pageIndex, pageSize)
        GlobalApiHolder.newApi.getNoticeListByUser(request)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, onNext = { resultModel: ResultModel<List<ClassNoticeModel>> ->
                findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                val data = resultModel.data
                if (data != null)
                {
                    if (isLoadMore)
                    {
                        adapter.addData(data)
                    } else
                    {
                        adapter.setNewData(data)
                    }
                    // A full page means another may follow. With pageSize 10, a 10-item page
                    // completes the load and keeps load-more enabled. A 7-item page ends it and
                    // disables further loading.
                    if (data.size >= pageSize)
                    {
                        adapter.loadMoreComplete()
                    } else
                    {
                        adapter.loadMoreEnd()
                    }
                    adapter.setEnableLoadMore(data.size >= pageSize)
                }
            }, onError = {
                findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                ToastUtils.showToast(it.message)
                if (isLoadMore)
                {
                    // Only a load-more failure rolls back the page counter, so a retry asks for
                    // the same page. A failed refresh keeps pageIndex at 1 and the current rows.
                    pageIndex--
                    adapter.loadMoreFail()
                }
            }))
    }


    /**
     * Looks up each row's views once so convert can bind them directly. Every field is null when
     * the given view is null, hence the safe calls in convert.
     */
    internal inner class ViewHolder(view: View?) : BaseViewHolder(view)
    {
        val messageTime = view?.findViewById<TextView>(R.id.messageTime) //时间
        val messageHead = view?.findViewById<RoundImageView>(R.id.messageHead) //头像
        val userName = view?.findViewById<TextView>(R.id.userName)
        val messageTitle = view?.findViewById<TextView>(R.id.messageTitle) //标题
        val messageContent = view?.findViewById<TextView>(R.id.messageContent) //内容
        val oneImage = view?.findViewById<OneImageNumView>(R.id.oneImage)

    }
}
