package com.welverio.smartcampus.homework

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

/**
 * A pager adapter that makes one page for each entry in the given list. Each page is a new
 * HomeWorkFragment built by class name.
 */
open class HwViewPagerAdapter(fm: FragmentManager,list: List<String>): FragmentStatePagerAdapter(fm) {
  private var mList: List<String> = list
  override fun getItem(position: Int): Fragment {
    return createFragment(HomeWorkFragment::class.java,position)
  }

  override fun getCount(): Int {
    // An empty list gives no pages.
    return if (mList.isEmpty()){
      0
    }else
      mList.size
  }

  /**
   * Open so that subclasses can supply other fragments. It builds the class by name with an empty
   * bundle, using UMSLEnvelopeBuild.mContext as the context.
   */
  open fun createFragment(clazz : Class<*>,position: Int) : Fragment{
    val bundle = Bundle()
    return Fragment.instantiate(UMSLEnvelopeBuild.mContext, clazz.name,bundle)
  }
}
