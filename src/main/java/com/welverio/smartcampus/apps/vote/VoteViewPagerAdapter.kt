/*
 * Pager adapter that creates one ClassVoteFragment for each list entry through createFragment,
 * which subclasses override to supply arguments. Only the current page is resumed.
 */
package com.welverio.smartcampus.apps.vote

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.welverio.smartcampus.common.net.api.response.VoteClassInfo
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

open class VoteViewPagerAdapter(fm: FragmentManager, list: List<VoteClassInfo>) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Only the reference is kept, so entries the caller appends later still count in getCount.
     */
    private var mList: List<VoteClassInfo> = list

    override fun getItem(position: Int): Fragment {
        return createFragment(ClassVoteFragment::class.java, position)
    }

    override fun getCount(): Int {
        return if (mList.isEmpty()) 0 else mList.size
    }

    open fun createFragment(clazz: Class<*>, position: Int): Fragment {
        val bundle = Bundle()
        // By default the bundle is empty, so pages receive no class info unless a subclass
        // overrides this.
        return Fragment.instantiate(UMSLEnvelopeBuild.mContext, clazz.name, bundle)
    }

}
