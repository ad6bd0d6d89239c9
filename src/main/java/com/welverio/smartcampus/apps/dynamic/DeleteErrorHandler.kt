/*
 * Failure callback for the delete request: it shows the throwable's message as a toast through the
 * list's fragment.
 */
package com.welverio.smartcampus.apps.dynamic

import kotlin.jvm.internal.Lambda

internal class DeleteErrorHandler(private val confirm: DeleteConfirmAction) :
    Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        confirm.menu.adapter.fragment.showToast(it.message)
    }

}
