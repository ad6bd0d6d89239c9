/*
 * Pages fragments for a list of group-member tabs, with one page per entry in the list. Every page
 * is a new TeacherSubListFragment created by reflection with an empty Bundle. Neither the position
 * nor the list strings reach the fragment.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

/**
* 群成员
* */
open class GMViewPagerAdapter(fm: FragmentManager ,list:List<String>) : FragmentStatePagerAdapter(fm) {

    private val mList:List<String> = list

    //创建fragment
    override fun getItem(position: Int): Fragment {
        return createFragment(TeacherSubListFragment::class.java,position)
    }

    //指定adapter的长度
    override fun getCount(): Int {
        // An empty list gives 0 pages. Otherwise the count is the list size.
        return if(mList.isEmpty()) 0 else mList.size
    }
    /**
     * 反射 实例化fg
     * @param clazz
     * @param position
     * @return
     */
    open fun createFragment(clazz: Class<*>, position: Int): Fragment {
        val args = Bundle()
        // The fragment is created with UMSLEnvelopeBuild.mContext as its context. The position
        // argument is not used.
        return Fragment.instantiate(UMSLEnvelopeBuild.mContext, clazz.name, args)
    }
}
