/*
 * Shows a paged, pull-to-refresh list of class vote messages loaded from the network API. onCreate
 * builds the adapter, wires the refresh gesture to reload page one, and starts the first load.
 * getData either replaces or appends rows depending on isLoadMore, and the adapter's load-more
 * callback calls back into getData(true) after a short delay. pageIndex is shared by refresh,
 * load-more and the failure path, which rolls it back so a failed page is requested again. Each
 * row is drawn according to msgType, and tapping a row opens the vote detail screen for that row's
 * vid.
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
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.VoteMsgListRequest
import com.welverio.smartcampus.common.net.api.response.VoteMsgListResponse
import com.welverio.smartcampus.common.view.OneImageNumView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_class_vote_message.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class ClassVoteMessageActivity : BaseActivity() {
    /**
     * One-based page number, reset to 1 on refresh and incremented before each load-more request.
     */
    private var pageIndex = 1
    /**
     * Also the last-page test: a response with fewer items than this is treated as the end of the
     * list.
     */
    private var pageSize = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_vote_message)
        initAdapter()
        srl.setOnRefreshListener { getData(false) }
        getData(false)
    }

    /**
     * Assigned in initAdapter, which onCreate runs before the first getData, because both result
     * callbacks use it.
     */
    lateinit var adapter: BaseQuickAdapter<VoteMsgListResponse, ViewHolder>
    /**
     * One parser shared by every row; sendTime strings that do not match this pattern show an
     * empty time.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<VoteMsgListResponse, ViewHolder>(R.layout.item_class_vote_message) {
            override fun convert(helper: ViewHolder, item: VoteMsgListResponse?) {
                if (item != null) {
                    helper.messageTime?.text = getCreateTime(item.sendTime, format)
                    when(item.msgType) {//2表示截止 1表示投票消息
                        1 -> {
                            helper.messageHead?.loadImage(item.headUrl, R.drawable.avatar_place_holder)
                            helper.userName?.text = "${item.tName}发起了投票"
                            helper.messageTitle?.text = item.vName
                            // Rows are recycled, so each branch sets the visibility of
                            // messageContent and oneImage itself; otherwise a view hidden for one
                            // message type could stay hidden on another.
                            helper.messageContent?.visible()
                            if(TextUtils.isEmpty(item.img)) {
                                helper.oneImage?.gone()
                            } else {
                                // A null imgCount is shown as 1.
                                helper.oneImage?.setImage(item.img!!, item.imgCount ?: 1)
                                helper.oneImage?.visible()
                            }

                        }
                        2 -> {
                            // An empty URL leaves the app logo placeholder in place as the avatar.
                            helper.messageHead?.loadImage("", R.mipmap.app_logo)
                            helper.userName?.text = "示例学堂提醒您"
                            helper.messageTitle?.text = "${item.tName}发起的投票快截止啦；快去投上一票吧！"
                            helper.messageContent?.gone()
                            if(TextUtils.isEmpty(item.img)) {
                                // With no image, the vote name is shown as text inside oneImage
                                // instead; a null name becomes empty text.
                                helper.oneImage?.setContent(item.vName ?: "")
                                helper.oneImage?.visible()
                            } else {
                                helper.oneImage?.setImage(item.img!!, item.imgCount ?: 1)
                                helper.oneImage?.visible()
                            }
                        }
                    }
                    // Set again on every bind so the click uses the item now in this row; a
                    // missing vid is sent as 0.
                    helper.itemView.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("vid",item.vid ?: 0)
                        RouterHelper.startActivity(this@ClassVoteMessageActivity, ClassVoteDetailActivity::class.java, bundle)

                    }
                }
            }

            // Makes the adapter create this ViewHolder subclass, with its view lookups, instead of
            // a plain BaseViewHolder.
            override fun createBaseViewHolder(view: View): ViewHolder {
                return ViewHolder(view)
            }

            // Gives "" for a null or empty time and for any parse error, which is logged. A string
            // such as "12:00" does not match the pattern, so it throws and shows nothing.
            private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
                return if (!TextUtils.isEmpty(time)) {
                    try {
                        val getTime = format.parse(time)
                        DateUtils.getMessageCreateTime(getTime.time)
                    } catch (e: Exception) {
                        LogUtil.e("FaceModel", e.message)
                        ""
                    }
                } else {
                    ""
                }
            }

        }
        // Keeps the load-more footer from triggering when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(rvClassVote)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                rvClassVote.postDelayed({
                    // Checked again after the 500 ms delay, because a reply that arrives in the
                    // meantime may have turned load-more off.
                    if (adapter.isLoadMoreEnable) {
                        getData(true)

                    }
                }, 500)
            }
        }, rvClassVote)

        rvClassVote.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvClassVote.adapter = adapter
    }

    /**
     * Fields are nullable because the view parameter is; the lookups run once per holder, not on
     * every bind.
     */
    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val messageTime = view?.findViewById<TextView>(R.id.messageTime)
        val messageHead = view?.findViewById<RoundImageView>(R.id.messageHead)
        val userName = view?.findViewById<TextView>(R.id.userName)
        val messageTitle = view?.findViewById<TextView>(R.id.messageTitle)
        val messageContent = view?.findViewById<TextView>(R.id.messageContent)
        val oneImage = view?.findViewById<OneImageNumView>(R.id.one_image)
    }


    fun getData(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }
        val request = VoteMsgListRequest(pageIndex, pageSize)
        GlobalApiHolder.newApi.getVoteMsgList(request)
                .compose(applyLife())
                .subscribe(SimpleSubscriber<ResultModel<List<VoteMsgListResponse>>>(this, {
                    srl.isRefreshing = false
                    // If data is null, only the spinner stops; the list and the load-more state
                    // stay as they were.
                    it.data?.let { data ->
                        if (isLoadMore) {
                            adapter.addData(data)
                        } else {
                            adapter.setNewData(data)

                        }
                        // With pageSize 10, a reply of 10 items calls loadMoreComplete because
                        // more may follow, while 7 items calls loadMoreEnd.
                        if (data.size >= pageSize) {
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                        // A full page after a refresh turns load-more back on, even after an
                        // earlier loadMoreEnd.
                        adapter.setEnableLoadMore(data.size >= pageSize)
                    }
                }, {
                    srl.isRefreshing = false
                    ToastUtils.showToast(it.message)
                    // Rolls back the page so the next load-more asks for the same page; a failed
                    // refresh keeps the rows already shown.
                    if (isLoadMore) {
                        pageIndex--
                        adapter.loadMoreFail()
                    }
                }))
    }

}
