/*
 * Wraps creation of a NoSpeechDialog; create returns the one instance made with the builder,
 * unshown.
 */
package com.welverio.smartcampus.extensions.classbroadcast

import android.content.Context

class NoSpeechDialogBuilder(context: Context) {
    private val updateDialog: NoSpeechDialog = NoSpeechDialog(context)
    fun create(): NoSpeechDialog{
        return updateDialog
    }
}
