/*
 * Subscriber whose onNext callback receives the subscriber itself along with each item.
 */
package com.welverio.smartcampus.common.base

import android.content.Context

class SimpleListSubscriber<T : Any>(
        context: Context?,
        var onNext: (SimpleListSubscriber<T>, T) -> Unit,
        onError: (Throwable) -> Unit
) : SimpleSubscriber<T>(context = context, onNext = {}, onError = onError) {
    // The base class runs its own handling first; its onNext was given an empty lambda, so only
    // this callback acts on the item.
    override fun onDoNext(t: T) {
        super.onDoNext(t)
        onNext(this, t)
    }
}
