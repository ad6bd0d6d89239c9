/*
 * Lists students for a contact chooser by loading them synchronously from the face API, then uses
 * the base chooser's row binding with avatars hidden. getData sends the class id from the intent
 * in a JSON body.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.view.View
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.common.feature.attendance.response.ChooseContactItem
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.NoFaceStudentModel
import com.welverio.smartcampus.contacts.feature.BaseChooseContactActivity
import okhttp3.RequestBody

@Deprecated("do not use,will be delete")
class ChooseStudentActivity : BaseChooseContactActivity<NoFaceStudentModel>() {
  override fun onInit(titleBar: TitleBar) {
  }

  override fun getData(): List<NoFaceStudentModel>? {
    val response = GlobalApiHolder.faceApi.getNoFaceStudentList(
        RequestBody.create(
            null,
            "{ \"cid\":${intent.getStringExtra(ARG_CLASS_ID)}}"
        )
    ).execute()
    // A null response or body returns null, and a body with null data throws an exception carrying
    // the server's message.
    response?.body()?.run {
      if (data == null) throw Exception(responseMessage)
      return data
    }
    return null
  }

  override fun covert(
    helper: BaseChooseContactActivity.ChooseViewHolder,
    item: ChooseContactItem
  ) {
    super.covert(helper, item)
    // This runs after the base binding, so it overrides any avatar visibility that binding set.
    helper.ivAvatar.visibility = View.GONE
  }
}

const val ARG_CLASS_ID = "arg_school_id"
