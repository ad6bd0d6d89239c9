/*
 * Shows a paged list of teachers with their card activation state, loaded from activeCardApi.
 * onCreate builds the adapter, then loads page 1, and the swipe-refresh gesture reloads page 1.
 * The adapter's load-more callback appends the next page. pageIndex is shared by refresh and
 * load-more, so each setData call first resets or advances it. Tapping activate opens ScanActivity
 * for that teacher. A successful scan reloads the list and sets refreshData, so pressing back
 * returns RESULT_OK to the caller.
 */
package com.obvetro.atendance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.atendance.R
import com.obvetro.atendance.bluetooth.ScanActivity
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.node.ActiveUserInfo
import com.welverio.smartcampus.common.net.api.response.TeacherActiveInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.gone
import unnamed.visible

class TeacherActivateListActivity: BaseActivity() {
    lateinit var adapter: BaseQuickAdapter<TeacherActiveInfo, ActivateViewHolder>
    /**
     * Becomes true only after a scan reports success, and onBackPressed reads it.
     */
    var refreshData = false
    private var pageIndex = 1
    /**
     * Also used as the threshold for deciding that a further page may exist.
     */
    private var pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_activate_list)
        initAdapter()
        // initAdapter must run first because setData uses the lateinit adapter.
        setData(false)
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener { setData(false) }
    }

    private fun initAdapter() {
        adapter = object: BaseQuickAdapter<TeacherActiveInfo, ActivateViewHolder>(R.layout.item_teacher_activate) {
            override fun createBaseViewHolder(view: View): ActivateViewHolder {
                return ActivateViewHolder(view)
            }

            override fun convert(helper: ActivateViewHolder, item: TeacherActiveInfo?) {
                helper.name?.text = item?.userName
                // activeStatus 2: card already activated, 1: not activated yet
                if (item != null && item.activeStatus == 2) {
                    helper.activateBtn?.gone()
                    helper.alreadyActivate?.visible()
                    helper.cardNum?.text = "(${item.cardNo})"
                } else if (item != null && item.activeStatus == 1) {
                    helper.activateBtn?.visible()
                    helper.alreadyActivate?.gone()
                    helper.cardNum?.text = ""
                }
                // The listener is set again on every bind, so it captures this row's item rather
                // than the one previously bound to a recycled holder.
                helper.activateBtn?.setOnClickListener {
                    val bundle = Bundle()
                    // Builds the payload for ScanActivity from the user name, the user id
                    // converted to Long, the school id and the literal "A".
                    val userInfo = ActiveUserInfo(item!!.userName, item.userId.toLong(), LoginUser.getSchoolId(), "A")
                    bundle.putParcelable("active_user_info", userInfo)
                    // On success the list reloads from page 1, so the row shows the new card
                    // number.
                    RouterHelper.startActivityForResult(this@TeacherActivateListActivity, ScanActivity::class.java, { intent, success ->
                        if (success) {
                            refreshData = true
                            setData(false)
                        }
                    }, bundle)
                }
            }
        }
        // Keeps load-more from firing when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(findViewById(R.id.teacher_recycler_view))
        adapter.setOnLoadMoreListener({
            findViewById<RecyclerView>(R.id.teacher_recycler_view).postDelayed({
                // Checked again after the 500 ms delay, because a refresh in the meantime may have
                // turned load-more off.
                if (adapter.isLoadMoreEnable) {
                    setData(true)
                }
            }, 500)
        }, findViewById(R.id.teacher_recycler_view))
        findViewById<RecyclerView>(R.id.teacher_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.teacher_recycler_view).adapter = adapter
    }

    /**
     * Loads one page of teachers. A refresh resets to page 1 and replaces the list, while
     * load-more moves to the next page and appends. A failed load-more steps pageIndex back
     * and marks load-more as failed.
     */
    fun setData(isLoadMore: Boolean) {
        if (isLoadMore) {
            // For example, from page 3, load-more requests page 4 and refresh requests page 1.
            pageIndex++
        } else pageIndex = 1
        GlobalApiHolder.activeCardApi.getTeacherActiveList(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BaseSubscriberForUI(findViewById(R.id.refresh_layout), 0, {
                    // A response with null data leaves the list and the load-more state unchanged.
                    if (it?.data != null) {
                        if (isLoadMore) {
                            adapter.addData(it.data?.rowObj!!)
                        } else adapter.setNewData(it.data?.rowObj)
                        // A full page of 20 rows means more may follow. For example, 12 rows ends
                        // load-more and disables it.
                        if (it.data?.rowObj!!.size >= pageSize) {
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                        adapter.setEnableLoadMore(it.data?.rowObj!!.size >= pageSize)
                    }
                }, {
                    if (isLoadMore) {
                        pageIndex--
                        adapter.loadMoreFail()
                    }
                }, false))
    }

    override fun onBackPressed() {
        // Without a successful activation the result is left untouched.
        if (refreshData) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Looks up the four row views once per holder. They are read with ?. in convert.
     */
    inner class ActivateViewHolder(view: View): BaseViewHolder(view) {
        var name = view.findViewById<TextView>(R.id.teacher_name)
        var activateBtn = view.findViewById<TextView>(R.id.activate_btn)
        var alreadyActivate = view.findViewById<TextView>(R.id.already_activate)
        var cardNum = view.findViewById<TextView>(R.id.card_num)
    }
}
