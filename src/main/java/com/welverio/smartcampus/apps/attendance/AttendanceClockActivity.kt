/*
 * Hosts the attendance screens: users with scheduling permission get a two-tab layout built from
 * tabFragmentBeans, and other users get AttendanceClockFragment added directly with no tabs.
 * addData must fill tabFragmentBeans before setTabLayout and onInitFragmentClass read it, because
 * both take their tabs and fragment classes from its order. Tab selection goes through a TabLayout
 * listener into setTabStyle, which restyles the tab and passes the selected position to switch_.
 */
package com.welverio.smartcampus.apps.attendance

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.obvetro.atendance.model.TabFragmentBean
import com.wellarel.code.base.BaseTabActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.extensions.attendance.SchedulerListFragment
import com.google.android.material.tabs.TabLayout

class AttendanceClockActivity : BaseTabActivity() {

    private var pagerAdapter: PagerAdapter? = null

    /**
     * Fragment classes in tab order, handed to the base class; each index matches the same index
     * in tabFragmentBeans.
     */
    private var fragmentList = ArrayList<Class<*>>()

    private var tabFragmentBeans = ArrayList<TabFragmentBean>()

    /**
     * Reads tabFragmentBeans at call time, so the list holds classes only once addData has run.
     * Each call appends to the same fragmentList rather than starting a new one.
     */
    override fun onInitFragmentClass(): ArrayList<Class<*>> {
        tabFragmentBeans.forEach {
            fragmentList.add(it.clazz)
        }
        return fragmentList
    }

    override fun onGetFragmentContentId(): Int {
        return R.id.fragment_container
    }

    /**
     * The settings screens open one over another and close with onBackPressed, so each goes on
     * the back stack.
     */
    override fun addCompatFragment(fragment: Fragment, tag: String?, isAddToStack: Boolean) {
        addFragment(android.R.id.content, fragment, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LoginUser.hasSetSchedulerPermission()) {
            //有排班权限
            setContentView(R.layout.activity_attendance_clock)
            addData()
            setTabLayout()
        } else {
            //无排班权限，直接显示打卡界面
            addFragment(AttendanceClockFragment::class.java, null, false, false)
        }
    }

    private fun setTabLayout() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)

        // The adapter only supplies a count, so TabLayout creates one tab per bean. No ViewPager
        // is attached, so no pages are ever instantiated, and the titles come from the custom
        // views set below rather than from page titles.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return tabFragmentBeans.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return true
            }
        }
        tabLayout.setTabsFromPagerAdapter(pagerAdapter)

        val tabCount = tabLayout.tabCount
        for (p in 0 until tabCount) {
            val data = tabFragmentBeans[p]
            val tabItem = tabLayout.getTabAt(p)
            if (tabItem != null) {
                tabItem.setCustomView(R.layout.face_attendance_custom_tab_item)
                val tabTitle = tabItem.customView!!.findViewById<View>(R.id.tab_title) as TextView
                val tabIcon = tabItem.customView!!.findViewById<View>(R.id.tab_icon) as ImageView
                tabTitle.text = data.titleName
                // The first tab is styled as selected by hand because the selection listener is
                // registered only afterwards, so it never fires for this initial state.
                if (p == 0) {
                    tabTitle.setTextColor(resources.getColor(R.color.attendance_tab_selected_color))
                    tabIcon.setImageResource(data.selectIcon)
                } else {
                    tabIcon.setImageResource(data.normalIcon)
                }
            }
        }

        tabLayout.getTabAt(0)?.select()
        // For the same reason, the initial position 0 is passed to switch_ directly instead of
        // through the listener.
        switch_(0)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tabItem: TabLayout.Tab?) {
                if (tabItem != null) {
                    setTabStyle(tabItem, false)
                }
            }

            override fun onTabSelected(tabItem: TabLayout.Tab?) {
                if (tabItem != null) {
                    setTabStyle(tabItem, true)
                }
            }

            override fun onTabReselected(tabItem: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Restyles one tab using the bean at the tab's position. Only a selection, not an unselection,
     * passes the position on to switch_. Throws TypeCastException when the tab has no custom view
     * or lacks the title or icon view.
     */
    private fun setTabStyle(tabItem: TabLayout.Tab?, isSelect: Boolean) {
        val data = tabFragmentBeans[tabItem!!.position]
        val tabTitle = tabItem.customView?.findViewById<TextView>(R.id.tab_title)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        val tabIcon = tabItem.customView?.findViewById<ImageView>(R.id.tab_icon)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.ImageView")
        tabTitle.setTextColor(resources.getColor(if (isSelect) R.color.attendance_tab_selected_color else R.color.attendance_tab_normal_text_color))
        tabIcon.setImageResource(if (isSelect) data.selectIcon else data.normalIcon)
        if (isSelect) {
            switch_(tabItem.position)
        }

    }

    /**
     * The order here sets the tab order: the clock fragment first and the scheduler list second,
     * so index 0 is the tab preselected in setTabLayout.
     */
    private fun addData() {
        tabFragmentBeans.add(TabFragmentBean(AttendanceClockFragment::class.java, "打卡", R.drawable.application_punchtheclock, R.drawable.application_select_punchtheclock))
        tabFragmentBeans.add(TabFragmentBean(SchedulerListFragment::class.java, "设置", R.drawable.application_setup, R.drawable.application_select_setup))
    }
}
