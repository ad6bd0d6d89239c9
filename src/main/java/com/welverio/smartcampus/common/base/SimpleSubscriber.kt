/*
 * Open subclass that passes context and both callbacks to BaseSubscriber unchanged.
 */
package com.welverio.smartcampus.common.base

import android.content.Context

open class SimpleSubscriber<T : Any>(
        context: Context?,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit
) : BaseSubscriber<T>(context = context, onNext = onNext, onError = onError)
