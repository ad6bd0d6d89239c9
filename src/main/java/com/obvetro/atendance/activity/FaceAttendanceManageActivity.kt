/*
 * Builds a tabbed screen from a list of TabFragmentBean entries. addData fills the list,
 * onInitFragmentClass turns it into fragment classes for the base class, and setTabLayout creates
 * one custom tab per entry. Selecting a tab recolours its title and icon and passes the chosen
 * position to switch_. addData must run before setTabLayout, because the tab count and every tab's
 * text and icons are read from that list.
 */
package com.obvetro.atendance.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.obvetro.atendance.R
import com.obvetro.atendance.fragment.DeviceManagementFragment
import com.obvetro.atendance.fragment.FaceAMFragment
import com.obvetro.atendance.model.TabFragmentBean
import com.wellarel.code.base.BaseTabActivity
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.google.android.material.tabs.TabLayout

class FaceAttendanceManageActivity : BaseTabActivity() {

    private val TAG = "FaceAttendanceActivity"
    private  val fragmentList = ArrayList<Class<*>>()
    private var pagerAdapter: PagerAdapter?=null

    /**
     * One entry per tab, in tab order, so a tab's position is also the index of its bean and of
     * its fragment class.
     */
    private var tabFragmentBeans = ArrayList<TabFragmentBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_attendance_manage)

        addData()

        setTabLayout()
    }

    override fun onGetFragmentContentId(): Int {
        return R.id.fragment_container
    }

    override fun onInitFragmentClass(): ArrayList<Class<*>> {
        for (bean in tabFragmentBeans) {
            fragmentList.add(bean.clazz)
        }
        return this.fragmentList
    }

    private fun setTabLayout(){
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)

        // This adapter only tells the TabLayout how many tabs to create. No pages are ever
        // instantiated, so isViewFromObject can simply answer true.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return tabFragmentBeans.size
            }
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return true
            }
            //其他方法暂时使用默认的
        }

        tabLayout.setTabsFromPagerAdapter(pagerAdapter!!)

        //tabLayout适配器 implement tab customView
        for (index in 0..tabLayout.tabCount - 1) {
            // The tab count equals tabFragmentBeans.size, so index is valid for both. Only tab 0
            // starts with the selected colour and icon.
            val customBean: TabFragmentBean = tabFragmentBeans.get(index)
            val tab = tabLayout.getTabAt(index)
            if (tab != null) {
                tab.setCustomView(R.layout.face_attendance_custom_tab_item);
                val tab_title = tab.customView!!.findViewById<View>(R.id.tab_title) as TextView
                val tab_icon = tab.customView!!.findViewById<View>(R.id.tab_icon) as ImageView
                tab_title.text = customBean.titleName
                if (index == 0) {
                    tab_title.setTextColor(resources.getColor(R.color.attendance_tab_selected_color))
                    tab_icon.setImageResource(customBean.selectIcon)
                } else
                    tab_icon.setImageResource(customBean.normalIcon)
            }
        }
        // The selection listener is attached only after this point and does not see this first
        // selection, so tab 0 is selected and switch_(0) is called here directly.
        tabLayout.getTabAt(0)?.select()
        switch_(0)

        tabLayout.setTabMode(TabLayout.MODE_FIXED)

        // 全程Tab Item点击事件
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting does nothing, so tapping the current tab never repeats switch_.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { setTabStyle(it, false) }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { setTabStyle(tab, true) }
            }
        })
    }

    private fun setTabStyle(tabItem: TabLayout.Tab, isSelected: Boolean) {
        val customBean: TabFragmentBean = tabFragmentBeans.get(tabItem.position)
        // Needs the custom view set in setTabLayout; if it is null, the cast throws.
        val tab_title = tabItem.customView?.findViewById<View>(R.id.tab_title) as TextView
        val tab_icon = tabItem.customView?.findViewById<View>(R.id.tab_icon) as ImageView
        tab_title.setTextColor(resources.getColor(if (isSelected) R.color.attendance_tab_selected_color else R.color.attendance_tab_normal_text_color))
        tab_icon.setImageResource(if (isSelected) customBean.selectIcon else customBean.normalIcon)
        // Only the newly selected tab calls switch_; the tab being left is only restyled.
        if (isSelected){
            switch_(tabItem.position)
        }
    }

    private fun addData(){
        tabFragmentBeans.add(TabFragmentBean(DeviceManagementFragment::class.java, "设备管理", R.mipmap.device_manger_normal_icon,R.mipmap.device_manger_selected_icon));

        // With hasFaceAM false there is one tab, device management at position 0; with it true,
        // face activation is added at position 1.
        if (UserPowerUtil.hasFaceAM()) {
             tabFragmentBeans.add(TabFragmentBean(FaceAMFragment::class.java, "人脸激活管理", R.mipmap.face_active_normal_icon,R.mipmap.face_active_selected_icon));
        }
    }
}
