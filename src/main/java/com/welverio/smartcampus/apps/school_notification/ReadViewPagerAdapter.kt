/*
 * Pager adapter with one page per ReadDetailResp, titled with its class name. getItem delegates to
 * createFragment, which a subclass can override to use another page class. The base version
 * creates the class reflectively and attaches the list entry as the page's arguments. Only the
 * visible page is resumed.
 */
package com.welverio.smartcampus.apps.school_notification

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.welverio.smartcampus.common.net.api.response.ReadDetailResp

/**
 * 通知阅读详情：每个班级一页 SchoolNoticeReadDetailFragment。
 * Holds the caller's list itself; each page gets its class entry under "sub_data".
 */
open class ReadViewPagerAdapter(fm: FragmentManager, list: List<ReadDetailResp>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mList: List<ReadDetailResp> = list

    override fun getItem(position: Int): Fragment {
        return createFragment(SchoolNoticeReadDetailFragment::class.java, position)
    }

    override fun getCount(): Int = mList.size

    override fun getPageTitle(position: Int): CharSequence? = mList[position].className

    open fun createFragment(clazz: Class<*>, position: Int): Fragment {
        // newInstance needs a public no-argument constructor.
        val fragment = clazz.newInstance() as Fragment
        fragment.arguments = Bundle().apply { putParcelable("sub_data", mList[position]) }
        return fragment
    }
}
