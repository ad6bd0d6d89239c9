/*
 * Supplies the base contact chooser with the school's teachers from getNoFaceTeacherList, fetched
 * synchronously. onInit makes no change to the title bar.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.TeacherModel
import com.welverio.smartcampus.contacts.feature.BaseChooseContactActivity
import okhttp3.RequestBody
import java.io.IOException

class ChooseTeacherActivity : BaseChooseContactActivity<TeacherModel>() {
    override fun onInit(titleBar: TitleBar) {
    }

    @Throws(IOException::class)
    override fun getData(): List<TeacherModel>? {
        // The body is a raw JSON object holding the logged-in user's school id, sent with no media
        // type.
        val call = GlobalApiHolder.faceApi.getNoFaceTeacherList(RequestBody.create(null, "{\"schoolId\": ${LoginUser.getSchoolId()}}"))
        val body = call.execute().body()
        body?.let {
            // A body without data throws with the server's message, while a missing body makes the
            // method return null.
            it.data ?: throw Exception(it.responseMessage)
            return it.data!!
        }
        return null
    }
}
