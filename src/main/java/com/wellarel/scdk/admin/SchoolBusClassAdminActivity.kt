/*
 * Lists classes with their activation counts and opens a class's detail screen on tap. The screen
 * reuses ClassActiveAdapter from SchoolBusFaceActiveManagerFragment and fills it from
 * activeCardApi. The list loads on create, on pull-to-refresh and when an UpdateEvent arrives
 * whose update flag is true.
 */
package com.wellarel.scdk.admin

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.scdk.R
import com.wellarel.scdk.admin.activemanager.ClassActiveDetailActivity
import com.welverio.smartcampus.common.net.api.ActiveCardApi
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassActiveResponse

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.addVerticalDivider

class SchoolBusClassAdminActivity:BaseActivity() {

    private val mApi:ActiveCardApi = GlobalApiHolder.activeCardApi
    private lateinit var mAdapter:SchoolBusFaceActiveManagerFragment.ClassActiveAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_desc_with_rv)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            loadData()
        }
        // Column headers: class name, and unactivated over total authorized people.
        findViewById<TextView>(R.id.leftDescTv).text = "班级"
        findViewById<TextView>(R.id.rightDescTv).text = "未激活/总授权人数"
        mAdapter = SchoolBusFaceActiveManagerFragment.ClassActiveAdapter().apply {
            setOnItemClickListener { _adapter, _, position ->
                val item = _adapter.getItem(position) as ClassActiveResponse
                // The tapped row's ClassActiveResponse supplies the detail screen's class id as a
                // Long and the class name.
                ClassActiveDetailActivity.start(this@SchoolBusClassAdminActivity, item.classId.toLong(), item.name)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter must be set before the first loadData so the results have somewhere to go.
        findViewById<RecyclerView>(R.id.recyclerView).addVerticalDivider()
        loadData()

    }

    /**
     * EventBus calls this on the main thread, where loadData can touch the refresh view and
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun needActive(event:SchoolBusFaceActiveManagerFragment.UpdateEvent){
        if(event.update){
            loadData()
        }
    }

    /**
     * Runs at start, from pull-to-refresh and from UpdateEvent. A null classInfolist returns early and
     * leaves the list unchanged. Classes are shown sorted by name.
     */
    private fun loadData() {
        // The refresh indicator is cleared in onNext only after new data is set.
        mApi.getBusSchoolActiveInfo().compose(applyLife()).simpleSubscribe(this,findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout),
            onNext = {
                val classes = it.classInfolist ?: return@simpleSubscribe
                mAdapter.setNewData(classes.sortedBy {
                    // sortedBy returns a new list, leaving the response's own list order
                    // untouched.
                    it.name
                })
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            })
    } }
