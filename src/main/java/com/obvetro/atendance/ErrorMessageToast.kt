/*
 * Shows a failure's message as a toast.
 */
package com.obvetro.atendance

import com.wellarel.code.utils.ToastUtils

object ErrorMessageToast : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // A null message shows nothing.
        it.message?.let { ToastUtils.showToast(it) }
    }
}
