/*
 * Holds one UpdateDialog built at construction, and every create call returns that same instance.
 */
package com.welverio.smartcampus.features.mine.dialog

import android.content.Context

class UpdateDialogBuilder(context: Context) {

    private var updateDialog: UpdateDialog = UpdateDialog(context)

    fun create() = updateDialog
}
