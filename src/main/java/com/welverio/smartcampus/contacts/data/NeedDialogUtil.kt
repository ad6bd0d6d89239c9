package com.welverio.smartcampus.contacts.data

/**
 * Whether the face editor confirms before deleting a face and offers the capture menu before
 * adding one. The edit screens turn it on when they edit an existing person and off when they
 * create a new one.
 */
object NeedDialogUtil {

    var needDialog: Boolean = false
        private set

    fun needDialog(need: Boolean) {
        needDialog = need
    }
}
