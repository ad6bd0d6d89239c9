/*
 * Supplies one TabHomeWorkDetailFragment page for each ClassModel in the list, so the page count
 * follows the list size. Each page is built by class name through createFragment, which subclasses
 * may override.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.welverio.smartcampus.common.net.api.response.ClassModel
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

open class TabHwViewPagerAdapter(fm: FragmentManager, private val mList: List<ClassModel>) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // The class literal is cast so it fits createFragment's Class<Fragment> parameter.
        @Suppress("UNCHECKED_CAST")
        return createFragment(
            TabHomeWorkDetailFragment::class.java as Class<Fragment>,
            position
        )
    }


    override fun getCount(): Int {
        return if (mList.isEmpty()) 0 else mList.size
    }

    open fun createFragment(
        clazz: Class<Fragment>,
        position: Int
    ): Fragment {

        val bundle = Bundle()

        // Fragment.instantiate creates the page by reflection from its class name, so the class
        // needs a public no-argument constructor.
        return Fragment.instantiate(
            UMSLEnvelopeBuild.mContext,
            clazz.name,
            bundle
        )
    }

}
