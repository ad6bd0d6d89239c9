/*
 * Shows, for one class, how many cards each user has not yet activated out of the total granted.
 * start() passes the class id and name as extras. onCreate reads them into mClassId and the title,
 * wires pull-to-refresh and the adapter, then calls loadData. loadData fetches the detail for
 * mClassId and replaces the whole list. Tapping a row opens StudentActiveActivity for that row's
 * user.
 */
package com.wellarel.scdk.admin.activemanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.TitleBar
import com.wellarel.scdk.R
import com.wellarel.scdk.admin.simpleSubscribe
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassActiveDetailResponse
import unnamed.addVerticalDivider

/**
 * 班级激活列表明细
 */
class ClassActiveDetailActivity : BaseActivity() {


    private val mApi = GlobalApiHolder.activeCardApi

    private lateinit var mAdapter: ClassDetailActiveAdapter


    /**
     * Stays 0 when the CLASS_ID extra is absent; loadData then queries with 0.
     */
    private var mClassId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_desc_with_rv)
        // The toast branch runs only when intent is null. A missing extra alone gives no toast: it
        // just leaves mClassId at 0 and the name at the fallback.
        intent?.apply {
            mClassId = getLongExtra(CLASS_ID, 0L)
            val className = getStringExtra(CLASS_NAME)?:"未知班级"
            findViewById<TextView>(R.id.leftDescTv).text = className
            findViewById<TitleBar>(R.id.title_bar).setTitle(className)
        } ?: run {
            showToast("班级id为空")

        }
        // The header matches each row's "unActiveNum/totalGrantNum" text.
        findViewById<TextView>(R.id.rightDescTv).text = "未激活/总人数"

        // Each pull reruns loadData with the same mClassId, replacing every row.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            loadData()

        }
        mAdapter = ClassDetailActiveAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as ClassActiveDetailResponse
                // userId is converted to Long, and userName becomes the next screen's title.
                StudentActiveActivity.start(this@ClassActiveDetailActivity, item.userId.toLong(), item.userName)
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addVerticalDivider()
        // Runs only after mAdapter is assigned, because the load callback uses this lateinit
        // adapter.
        loadData()

    }

    private fun loadData() {
        var result = mApi.getBusClassActiveDetail(mClassId).compose(applyLife())

        // The result goes through applyLife() and then to simpleSubscribe with the refresh layout.
        // On success, setNewData swaps in the full list.
        result.simpleSubscribe(this, findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)){
            mAdapter.setNewData(it)
        }
    }


    class ClassDetailActiveAdapter : BaseQuickAdapter<ClassActiveDetailResponse, BaseViewHolder>(R.layout.item_class_active_info){
        override fun convert(helper: BaseViewHolder, item: ClassActiveDetailResponse) {
            helper.setText(R.id.classNameTv, item.userName)
                .setText(R.id.activeInfoTv, "${item.unActiveNum}/${item.totalGrantNum}")
        }

    }

    companion object{

        private const val  CLASS_ID = "class_id"
        private const val CLASS_NAME = "class_name"

        /**
         * The extra keys are private, so this is how callers supply the class id and name.
         */
        fun start(context: Context, classId: Long, className:String){
            context.startActivity(Intent(context, ClassActiveDetailActivity::class.java).putExtra(CLASS_ID, classId).putExtra(
                CLASS_NAME, className))
        }
    }

}
