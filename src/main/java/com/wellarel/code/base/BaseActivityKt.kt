/*
 * Top-level copy of BaseActivity.applyAsync, usable without an activity: it subscribes on the IO
 * pool and observes on the main thread.
 */
@file:JvmName("BaseActivityKt")

package com.wellarel.code.base

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> applyAsync(): ObservableTransformer<T, T> {
    return ObservableTransformer {
        it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
