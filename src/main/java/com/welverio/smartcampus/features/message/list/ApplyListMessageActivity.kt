/*
 * Shows a paged list of join applications from the API in a RecyclerView, with pull-to-refresh and
 * load-more. onCreate builds the adapter and loads page 1. Refresh, load-more and a positive
 * result from the detail screen all go through getData, which alone moves pageIndex. Each row
 * shows an avatar, a name, the requested class, and either a view button or a status label.
 * Tapping a row opens ApplyDetailActivity with that item in a Bundle.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ApplyListRequest
import com.welverio.smartcampus.common.net.api.response.ApplyData

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_apply_list_message.*

import unnamed.gone
import unnamed.visible

class ApplyListMessageActivity: BaseActivity() {
    private lateinit var adapter: BaseQuickAdapter<ApplyData, ViewHolder>
    /**
     * One-based page number. getData resets it to 1 for a fresh load and increments it before a
     * load-more, so it always names the page last requested.
     */
    private var pageIndex: Int = 1
    private var pageSize: Int = 10
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_list_message)
        initAdapter()
        getData(false)
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getData(false)
            }
        })
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<ApplyData, ViewHolder>(R.layout.item_apply_list) {
            override fun convert(helper: ViewHolder, item: ApplyData?) {

                helper.userHead?.adultAvatar(item?.headImg)

                // Type 0 shows only the name, and type 1 appends the relation to it.
                when (item?.type) {
                    0 -> {
                        helper.userName?.text = (item.sName)
                    }
                    1 -> {
                        helper.userName?.text = (item.sName + item.relation)
                    }
                }

                helper.applyInfo?.text = ("申请加入" + item?.cname)

                // Status 0 shows the look button and hides the label. Statuses 1 and 2 show a
                // fixed label text instead and hide the button.
                when (item?.status) {
                    0 -> {
                        helper.lookBtn?.visible()
                        helper.applyStatus?.gone()
                    }
                    1 -> {
                        helper.applyStatus?.text = ("已同意")
                        helper.applyStatus?.visible()
                        helper.lookBtn?.gone()
                    }
                    2-> {
                        helper.applyStatus?.text = ("已拒绝")
                        helper.applyStatus?.visible()
                        helper.lookBtn?.gone()
                    }
                }


                // The Bundle and listener are rebuilt on every bind, so a recycled row always
                // opens the item it currently displays.
                val bundle = Bundle().apply {
                    putParcelable("apply_data", item)
                }
                helper.itemRoot?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        RouterHelper.startActivityForResult(
                            this@ApplyListMessageActivity,
                            ApplyDetailActivity::class.java,
                            { _, result ->
                                if(result){
                                    getData(false)
                                }
                            },
                            bundle
                        )
                    }
                })
            }

            override fun createBaseViewHolder(view: View): ViewHolder {
                return ViewHolder(view)
            }
        }

        // Keeps load-more off while the first page does not fill the screen, so a short list does
        // not trigger an immediate second request.
        adapter.disableLoadMoreIfNotFullPage(applyRv)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Waits 500 ms, then checks isLoadMoreEnable again, because a refresh in that gap
                // may have turned load-more off.
                applyRv.postDelayed(object : Runnable {
                    override fun run() {
                        if (adapter.isLoadMoreEnable){
                            getData(true)
                        }
                    }
                }, 500)
            }
        }, applyRv)

        applyRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        applyRv.adapter = adapter
    }


    /**
     * Fetches one page and either replaces the list (isLoadMore false) or appends to it. Load-more
     * state is derived from the size of the returned page.
     */
    fun getData(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }
        GlobalApiHolder.newApi.getApplyList(
            ApplyListRequest(pageIndex, pageSize)
        ).compose(applyLife())
            .subscribe(
                BaseSubscriberForUI(
                    srl,
                    -2,
                    { model ->
                        model.data?.let { data ->
                            if (isLoadMore) {
                                adapter.addData(data)
                            } else {
                                adapter.setNewData(data)
                            }
                            // A full page means more may follow. For example, 10 items with
                            // pageSize 10 keeps load-more going, while 7 items ends it.
                            if (data.size >= pageSize)
                                adapter.loadMoreComplete()
                            else
                                adapter.loadMoreEnd()
                            // Enabling load-more only for a full page stops a fresh short load
                            // from leaving stale load-more enabled.
                            adapter.setEnableLoadMore(data.size >= pageSize)
                        }

                    }, {
                        ToastUtils.showToast(it.message)
                        // A failed load-more rolls pageIndex back so the next attempt asks for the
                        // same page. A failed refresh leaves it at 1.
                        if (isLoadMore) {
                            pageIndex--
                            adapter.loadMoreFail()
                        }
                    },
                    false
                )
            )
    }


    /**
     * Looks up each row view once when the holder is created. Each field is null if the layout
     * lacks that id, which is why convert uses safe calls.
     */
    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val itemRoot = view?.findViewById<View?>(R.id.itemRoot)
        val userHead = view?.findViewById<ImageView?>(R.id.userHead)
        val userName = view?.findViewById<TextView?>(R.id.userName)
        val applyInfo = view?.findViewById<TextView?>(R.id.applyInfo)
        val lookBtn = view?.findViewById<TextView?>(R.id.lookBtn)
        val applyStatus = view?.findViewById<TextView?>(R.id.applyStatus)
    }
}
