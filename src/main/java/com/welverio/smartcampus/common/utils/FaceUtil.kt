/*
 * Keeps process-wide teacher state: a name, an IM id, and a flag for whether the current face
 * photo is the user's own. isMyFace(imUserId) is true only when a non-empty id is stored and
 * equals the argument.
 */
package com.welverio.smartcampus.common.utils

import android.text.TextUtils

object FaceUtil {
    val TAG = "FaceUtil"
    var tName = ""
    var teacherName: String
        get() = tName
        set(value) {
            tName = value
        }

    fun setTeacherId(teacherImId: String) {
        mTeacherImId = teacherImId
    }

    var mTeacherImId: String? = null

    fun isMyFace(imUserId: String?): Boolean {
        return !TextUtils.isEmpty(mTeacherImId) && mTeacherImId == imUserId
    }

    var isMyFacePhoto: Boolean = false

    fun isMyFace(): Boolean {
        return isMyFacePhoto
    }

    fun setMyFace(isMyFace: Boolean) {
        this.isMyFacePhoto = isMyFace
    }

}
