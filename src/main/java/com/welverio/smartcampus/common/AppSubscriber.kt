package com.welverio.smartcampus.common

import android.content.Context

import com.welverio.smartcampus.common.base.BaseSubscriber

/**
 * 显示loading图标的订阅者
 */
open class AppSubscriber<T>(
    context: Context, showDialog: Boolean = true,
    onNext: (t: T) -> Unit,
    onError: (e: Throwable) -> Unit
) : BaseSubscriber<T>(context, onNext, onError,null,  showDialog) {


}
