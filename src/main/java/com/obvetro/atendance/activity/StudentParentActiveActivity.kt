/*
 * Shows each class with its unactivated and granted counts, loaded from activeCardApi's
 * class-activation list. Tapping a class that has grants opens ClassActivateActivity with that
 * class. When that screen reports a change, the list reloads and a flag is set so that pressing
 * back returns RESULT_OK to the caller. Swipe-to-refresh also reloads the list.
 */
package com.obvetro.atendance.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.atendance.R
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassActiveResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudentParentActiveActivity : BaseActivity() {

    /**
     * Backing list that is reused for every load: it is cleared and refilled on each successful
     * response, then handed to the adapter.
     */
    var spList = arrayListOf<ClassActiveResponse>()

    lateinit var adapter: BaseQuickAdapter<ClassActiveResponse, PSActivateViewGolder>
    /**
     * Becomes true once ClassActivateActivity reports a change and is never reset, so
     * onBackPressed reports RESULT_OK.
     */
    private var refreshData = false

    /**
     * Caches the row's views; createBaseViewHolder returns this type so convert receives typed
     * fields.
     */
    inner class PSActivateViewGolder(view: View) : BaseViewHolder(view) {
        var className: TextView = view.findViewById(R.id.class_name)
        var activateInfo: TextView = view.findViewById(R.id.activate_info)
        var goIcon: ImageView = view.findViewById(R.id.go_icon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_student_activate)
        initView()
        initAdapter()
        setData()
        // Only attaches the swipe listener; the first load is already started by setData().
        refreshData()
    }

    private fun initView() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        if (LoginUser.isClassAdmin())
            titleBar.setTitle("人脸激活管理")
        else
            titleBar.setTitle("学生及家长")
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<ClassActiveResponse, PSActivateViewGolder>(
            R.layout.item_parent_student_activate
        ) {
            override fun convert(helper: PSActivateViewGolder, item: ClassActiveResponse) {
                helper.className.text = item.name
                // Shows unactivated over granted, e.g. unActiveNum 3 and totalGrantNum 20 give
                // "3/20".
                helper.activateInfo.text =
                    "${item.unActiveNum}/${item.totalGrantNum}"
                // A class with zero grants hides its arrow, and the click handler below ignores
                // taps on it.
                helper.goIcon.visibility =
                    if (item.totalGrantNum == 0) View.GONE else View.VISIBLE
                helper.itemView.setOnClickListener {
                    if (item.totalGrantNum == 0) {
                        return@setOnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putParcelable("active_class_key", item)
                    // The callback's boolean decides the reload: only true marks the flag and
                    // fetches the list again.
                    RouterHelper.startActivityForResult(
                        this@StudentParentActiveActivity,
                        ClassActivateActivity::class.java,
                        { _, b ->
                            if (b) {
                                refreshData = b
                                setData()
                            }
                        },
                        bundle
                    )
                }
            }

            override fun createBaseViewHolder(view: View): PSActivateViewGolder {
                return PSActivateViewGolder(view)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    fun setData() {
        GlobalApiHolder.activeCardApi.getClassActiveList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BaseSubscriberForUI(findViewById<SwipeRefreshLayout>(R.id.refresh_layout),
                8, {
                    // When data is null the previous contents are kept, but spList is still passed
                    // to the adapter.
                    it.data?.let { ssp ->
                        spList.clear()
                        spList.addAll(ssp)
                    }
                    // Passes the same spList instance on every load instead of a copy.
                    adapter.setNewData(spList)
                }, {}, false))
    }

    private fun refreshData() {
        // Pull-to-refresh repeats the same request; the refresh layout is also given to the
        // subscriber in setData.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            setData()
        }
    }

    override fun onBackPressed() {
        // Without a reported change, no result is set before finishing.
        if (refreshData) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }
}
