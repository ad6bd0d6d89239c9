/*
 * A BaseSubscriber that, when its context is a LifecycleOwner, disposes itself on that owner's
 * ON_DESTROY and keeps liveData observed for the owner's lifecycle. With a null context or one
 * that is not a LifecycleOwner, no observer is added.
 */
package com.welverio.smartcampus.common.base

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

class LiveDataSubscriber<T>(
    context: Context?,
    onNext: ((T) -> Unit),
    needDialog: Boolean? = true,
    onError: ((Throwable) -> Unit)
) : BaseSubscriber<T>(context, onNext, onError, null, needDialog) {
    val liveData = MutableLiveData<T>()

    init {
        (context as? LifecycleOwner)?.let {
            it.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onOwnerDestroy() {
                    dispose()
                }
            })
            liveData.observe(it, object : Observer<T> {
                override fun onChanged(t: T) {
                }
            })
        }
    }
}
