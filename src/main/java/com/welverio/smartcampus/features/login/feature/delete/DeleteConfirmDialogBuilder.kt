/*
 * Creates the confirmation dialog at construction and returns that same instance from every create
 * call.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.content.Context

class DeleteConfirmDialogBuilder(context: Context) {

    private val deleteConfirmDialog = DeleteConfirmDialog(context)

    fun create(): DeleteConfirmDialog = deleteConfirmDialog
}
