package com.welverio.smartcampus.common.dynamic.viewpager

import android.view.View

/**
 * Page callbacks of ViewPagerLayoutManager.
 */
interface OnViewPagerListener {
    //初始完成，第一个页面已显示
    fun onInitComplete(view: View)

    //页面被释放；isNext 为 true 表示向下一页滑动
    fun onPageRelease(isNext: Boolean, position: Int, view: View)

    //页面被选中；isBottom 表示已到倒数第二页
    fun onPageSelected(position: Int, view: View, isBottom: Boolean)
}
