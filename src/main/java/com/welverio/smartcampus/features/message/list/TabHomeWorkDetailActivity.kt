/*
 * Shows one homework task's classes as tabs over a view pager, with one page per class. onCreate
 * reads the task id, builds the adapter over the shared list, sets up the tabs, installs a commit
 * callback on HomeWorkManager, and then requests the class list. When the response arrives, the
 * list is filled, the adapter is notified and the tabs are rebuilt. The commit callback opens the
 * commit screen and, on close, shows a dialog based on the commit status and posts a refresh
 * event.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import cc.core.ui.SelectedTextView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassModel
import com.welverio.smartcampus.homework.HomeWorkCommitActivity
import com.welverio.smartcampus.homework.HomeWorkFirstDialog
import com.welverio.smartcampus.homework.HomeWorkLateDialog
import kotlinx.android.synthetic.main.activity_detail_home_work_tab.*
import org.greenrobot.eventbus.EventBus

class TabHomeWorkDetailActivity: BaseActivity() {
    private lateinit var viewPagerAdapter: TabHwViewPagerAdapter
    /**
     * The adapter holds this same list by reference, and pages and titles index into it, so it
     * must be filled before notifyDataSetChanged is called.
     */
    private val list = ArrayList<ClassModel>()
    private var taskId: Int? = 0
    /**
     * Keeps the lambda installed in HomeWorkManager so onDestroy can tell whether another instance
     * has since replaced it.
     */
    private var commitListener: ((classId: Int?, homeworkId: Int?) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_home_work_tab)
        getData()
        initViewPager()
        initTableLayout()
        initListener()
        getClassListData()
    }
    private fun getData(){
        // If the extra is missing this gives 0, and that 0 is still sent in the class request.
        taskId = intent.getIntExtra("task_id", 0)
    }

    /**
     * Runs before the data loads, when the adapter count is 0 and the loop does nothing, and again
     * after loading; setupWithViewPager rebuilds tabs from the adapter, so custom tab views must
     * be applied again each time.
     */
    private fun initTableLayout() {
        hwTabLayout.setTabIndicatorWidth(20)
        hwTabLayout.setupWithViewPager(hwViewPager)
        hwViewPager.adapter?.let { adapter ->
            for (i in 0 until adapter.count) {
                // Selects tab 0 on every pass, so the first page starts selected.
                hwTabLayout.getTabAt(0)?.select()
                hwTabLayout.getTabAt(i)?.let {
                    it.setCustomView(R.layout.custom_apps_tab_layout)
                    val selectedTv =  it.customView?.findViewById<SelectedTextView>(R.id.selectedTv)
                    selectedTv?.apply {
                        normalTextSize = resources.getDimension(R.dimen.home_work_tab_normal_text_size)
                        selectedTextSize = resources.getDimension(R.dimen.home_work_tab_select_text_size)
                        setColors(
                                resources.getColor(R.color.black_trans_30),
                                resources.getColor(R.color.black)
                        )
                        text = adapter.getPageTitle(i)
                    }
                }
            }
        }
        hwTabLayout.tabMode = 0
    }
    private fun initViewPager(){
        viewPagerAdapter = object: TabHwViewPagerAdapter(supportFragmentManager, this@TabHomeWorkDetailActivity.list) {
            override fun createFragment(clazz: Class<Fragment>, position: Int): Fragment {
                val bundle = Bundle()
                // Each page gets its own class model under "sub_data" plus the task id, with 0
                // used if the id is null.
                bundle.putParcelable("sub_data", this@TabHomeWorkDetailActivity.list[position])
                bundle.putInt("task_id", taskId ?: 0)
                return Fragment.instantiate(this@TabHomeWorkDetailActivity, (clazz as Class<*>).name, bundle)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return this@TabHomeWorkDetailActivity.list[position].className
            }

            // Returning POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged, so pages reflect the reloaded list.
            override fun getItemPosition(`object`: Any): Int { return PagerAdapter.POSITION_NONE }
        }
        hwViewPager.adapter = viewPagerAdapter
    }
    private fun initListener() {
        // The lambda's taskId parameter shadows the field, so the id comes from whoever invokes
        // the callback.
        HomeWorkManager.clickCommitListener = { classId, taskId ->
            val bundle = Bundle()
            bundle.putInt("class_id", classId ?: 0)
            bundle.putInt("task_id", taskId ?: 0)
            RouterHelper.startActivityForResult(this@TabHomeWorkDetailActivity, HomeWorkCommitActivity::class.java, { it, close ->
                if (close){
                    val commitStatus = it.getIntExtra("commit_status", 0)
                    // A status of 1 shows the on-time dialog and -1 shows the late one; any other
                    // value, including the default 0, shows none, but the refresh event is posted
                    // in every case.
                    if (commitStatus==1){
                        //按时提交
                        HomeWorkFirstDialog(this@TabHomeWorkDetailActivity).show()
                    }else if (commitStatus==-1){
                        //迟交
                        HomeWorkLateDialog(this@TabHomeWorkDetailActivity).show()
                    }
                    //通知刷新适配器
                    EventBus.getDefault().post(RefreshClassWorkEvent())
                }
            }, bundle)
        }
        commitListener = HomeWorkManager.clickCommitListener
    }

    override fun onDestroy() {
        // The identity check avoids clearing a listener that a newer instance has already
        // installed.
        if (HomeWorkManager.clickCommitListener === commitListener) {
            HomeWorkManager.clickCommitListener = null
        }
        super.onDestroy()
    }

    private fun getClassListData() {
        GlobalApiHolder.newApi.getHomeWorkTaskClass(taskId)
                .compose(applyLife())
                .subscribe(SimpleSubscriber(this, { pageModel: ResultModel<List<ClassModel>> ->
                    pageModel.data?.run{
                        // Appends rather than replaces, so a second successful load would
                        // duplicate tabs.
                        this@TabHomeWorkDetailActivity.list.addAll(this)
                        //设置tab数量，为>1才显示tab
                        hwTabLayout.visibility = if (this.size>1) View.VISIBLE else View.GONE
                        //刷新tab适配器
                        this@TabHomeWorkDetailActivity.viewPagerAdapter.notifyDataSetChanged()
                        initTableLayout()
                    }
                }, {
                    // On failure the list stays empty and only the error message is shown.
                    ToastUtils.showToast(it.message)
                }))
    }
}
