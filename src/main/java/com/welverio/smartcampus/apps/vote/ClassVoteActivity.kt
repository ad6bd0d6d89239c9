/*
 * Loads the classes the logged-in user belongs to and shows one vote page per class in a tabbed
 * pager, adding an extra "全部投票" page first when there is more than one class. The class list is
 * filled only after the network reply arrives. Only then are the pager adapter and the tabs built,
 * and the tabs read their titles from that adapter. A companion-object callback lets other code
 * show or hide the publish button while this activity is alive.
 */
package com.welverio.smartcampus.apps.vote

import android.os.Bundle
import android.util.TypedValue

import androidx.fragment.app.Fragment

import cc.core.ui.SelectedTextView

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.VoteClassInfo
import com.welverio.smartcampus.common.ui.RootEmptyViewHelper

import kotlinx.android.synthetic.main.activity_class_vote.*

import unnamed.gone
import unnamed.visible

class ClassVoteActivity : BaseActivity() {

    /**
     * Assigned only in initViewPager, which runs after data arrives; initTableLayout reads it, so
     * it must not run first.
     */
    private lateinit var viewPagerAdapter: VoteViewPagerAdapter
    /**
     * The adapter is given this same list object, so pages are built from whatever getClassData
     * has appended here.
     */
    private val classList = arrayListOf<VoteClassInfo>()
    /**
     * This instance's own closure is kept so onDestroy can tell whether the shared slot still
     * holds it.
     */
    private var publishListener: ((Boolean) -> Unit)? = null

    val helper by lazy {
        // The retry action of the empty/error view reruns the whole class fetch.
        RootEmptyViewHelper(this) { getClassData() }
    }

    companion object {
        /**
         * Shared across instances: whichever activity last ran inPublishBtn owns it, and callers
         * pass true to show the publish button or false to hide it.
         */
        var hasPublishListener: ((Boolean) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_vote)
        initMineBtn()

        inPublishBtn()
        getClassData()
    }

    private fun initMineBtn() {
        // Without vote permission, both the title bar's right icon and the publish button are
        // hidden.
        if (LoginUser.hasVotePermission()) {
            titleBar.setRightIconClickListener {
                RouterHelper.startActivity(this, PublishedVoteListActivity::class.java)
            }
        } else {
            titleBar.setRightIconVisible(false)
            btnPublish.gone()
        }
    }

    private fun initTableLayout() {
        voteTabLayout.setTabIndicatorWidth(resources.getDimensionPixelOffset(R.dimen.dp_24))
        voteTabLayout.setupWithViewPager(voteViewPager)
        // Each tab gets a SelectedTextView that animates between 16sp/third-text colour and
        // 24sp/primary-text colour.
        for (i in 0..(voteTabLayout.tabCount - 1)) {
            val tab = voteTabLayout.getTabAt(i)
            tab?.let {
                val textView = SelectedTextView(this)
                textView.text = viewPagerAdapter.getPageTitle(i)
                //设置未选中状态下文本大小
                textView.normalTextSize = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        16f,
                        resources.displayMetrics
                    )
                )
                //设置选中状态下文本大小
                textView.selectedTextSize = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        24f,
                        resources.displayMetrics
                    )
                )
                //设置两种状态下文本的颜色，未选中的在前选中在后
                textView.setColors(
                    resources.getColor(R.color.thirdText),
                    resources.getColor(R.color.primaryText)
                )
                //设置状态改变的动画时长
                textView.animDuration = (100L)
                tab.customView = textView
            }
        }
        voteTabLayout.tabMode = 0
    }

    private fun initViewPager() {
        val fragmentManager = supportFragmentManager
        // Overrides give each page its class name as title and pass that class's info into the
        // fragment.
        viewPagerAdapter = object : VoteViewPagerAdapter(fragmentManager, classList) {
            override fun getPageTitle(position: Int): CharSequence? {
                return classList[position].cname
            }

            override fun createFragment(clazz: Class<*>, position: Int): Fragment {
                val bundle = Bundle()
                // The fragment receives its VoteClassInfo under "sub_data"; for the leading "全部投票"
                // entry, tuid and cid are null.
                bundle.putParcelable("sub_data", classList[position])
                return Fragment.instantiate(this@ClassVoteActivity, clazz.name, bundle)
            }

            override fun getItemPosition(`object`: Any): Int {
                // Returning POSITION_NONE makes the pager drop and recreate every page when the
                // data set changes.
                return POSITION_NONE
            }
        }
        voteViewPager.adapter = viewPagerAdapter
    }


    private fun inPublishBtn() {
        publishListener = {
            if (it) {
                btnPublish.visible()
            } else {
                btnPublish.gone()
            }
        }
        ClassVoteActivity.hasPublishListener = publishListener
    }

    override fun onDestroy() {
        // The identity check avoids clearing a listener that a newer instance has already
        // installed.
        if (ClassVoteActivity.hasPublishListener === publishListener) {
            ClassVoteActivity.hasPublishListener = null
        }
        super.onDestroy()
    }

    fun getClassData() {
        // When the network check fails, no request is sent.
        if (helper.checkNetEnable()) {
            GlobalApiHolder.newApi.getClassInfoByUser(12)
                .compose(applyLife())
                .subscribe(SimpleSubscriber(this, onNext = {
                    helper.hide()
                    val data = it.data
                    data?.let {
                        // With one class: tabs hidden, title set, one page. With three classes:
                        // "全部投票" at index 0, then three class pages, four tabs in all.
                        if (data.size == 1) {
                            voteTabLayout.gone()
                            titleBar.setTitle(data.firstOrNull()?.cname)
                        } else {
                            classList.add(VoteClassInfo(null, null, "全部投票", false))
                        }
                        for (classInfo in data) {
                            // Each entry is copied, keeping tuid, cid and cname and setting the
                            // last field to false.
                            classList.add(
                                VoteClassInfo(
                                    classInfo.tuid, classInfo.cid, classInfo.cname, false
                                )
                            )
                        }
                        // The adapter must exist before the tabs are set up, because the tab
                        // titles come from getPageTitle.
                        initViewPager()
                        initTableLayout()
                    }
                }, onError = {
                    ToastUtils.showToast(it.message)
                    helper.show()
                }))
        }
    }
}
