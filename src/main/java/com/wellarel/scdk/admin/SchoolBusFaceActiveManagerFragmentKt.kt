/*
 * Subscribes an Observable of ResultModel through BaseSubscriber without a dialog, passing only
 * the unwrapped data to onNext, and on error runs onError before toasting the error message.
 */
@file:JvmName("SchoolBusFaceActiveManagerFragmentKt")

package com.wellarel.scdk.admin

import android.content.Context
import android.view.ViewGroup
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.BaseSubscriber
import io.reactivex.Observable

fun <T, P : ResultModel<T>> Observable<P>.simpleSubscribe(
    context: Context,
    refreshLayout: ViewGroup? = null,
    onError: () -> Unit = {},
    onNext: (data: T) -> Unit
) {
    subscribe(
        BaseSubscriber(
            context,
            refreshLayout,
            1,
            onNext = {
                it.data?.apply {
                    onNext(this)
                }
            },
            onError = {
                onError()
                ToastUtils.showToast(it.message)
            },
            needDialog = false
        )
    )
}
