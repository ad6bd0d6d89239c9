/*
 * Subclass of BaseSubscriber built from a single content view, whose context is passed along.
 * checkListResult is copied into emptyViewEnable, so tip views for list results can be switched
 * off.
 */
package com.welverio.smartcampus.common.base

import android.view.ViewGroup

class BaseSubscriberForUI<T>(

        // 展示的父视图
        contentView: ViewGroup,
        // 默认的显示tipView样式
        tipViewType: Int,
       // 处理返回的数据
        onNext: (T) -> Unit,
        //对异常的处理
        onError: ((Throwable) -> Unit)?,
        // 是否需要弹出对话框
        needDialog: Boolean?,

       // 验证列表
      checkListResult: Boolean = true

) : BaseSubscriber<T>(contentView.context, contentView, tipViewType, onNext, onError,
        needDialog, null) {

    init {
        emptyViewEnable = checkListResult
    }

}
