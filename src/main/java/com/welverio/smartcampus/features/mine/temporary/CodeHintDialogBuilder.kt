/*
 * Wraps a single CodeHintDialog made at construction, and create returns that same instance on
 * each call.
 */
package com.welverio.smartcampus.features.mine.temporary

import android.content.Context

class CodeHintDialogBuilder(context: Context) {

    private var dialog: CodeHintDialog = CodeHintDialog(context)

    fun create() = dialog

}
