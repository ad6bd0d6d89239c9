/*
 * Callbacks through which DynamicLayoutManager reports item initialisation, release, selection and
 * hiding during scrolling.
 */
package com.welverio.smartcampus.common.dynamic.viewpager

import android.view.View

interface OnDynamicListener {
    //初始完成
    fun onInitComplete(view: View)

    //释放视频的操作
    fun onDynamicRelease(isNext: Boolean, position: Int, view: View)

    //选中位置视频
    fun onDynamicShow(position: Int, view: View, isBottom: Boolean)

    //隐藏视频
    fun onDynamicHide(position: Int, view: View)

    fun onDynamicOnlyText()
}
