/*
 * Builds one HomeUpdateDialog up front, and create() returns that same instance every time.
 */
package com.welverio.smartcampus.features.update

import android.content.Context

class HomeUpdateDialogBuilder(context: Context) {

    private val updateDialog = HomeUpdateDialog(context)

    fun create() = updateDialog
}
