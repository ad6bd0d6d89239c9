/*
 * Keeps the logged-in user's name, id and school id, read once when the view model is built, plus
 * a face URL whose emptiness drives faceStatus.
 */
package com.welverio.smartcampus.teacher.mine

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.repo.PickupRepo
import com.welverio.smartcampus.viewmodel.PickupViewModel

class TActivationViewModel(
    pickupRepo: PickupRepo
) : PickupViewModel(pickupRepo) {
    val myName = LoginUser.getUsername()
    val myUid = LoginUser.getUserId()
    val mySchoolId = LoginUser.getSchoolId()

    val faceStatus: MutableLiveData<Boolean> by lazy { // 是否录入过人脸
        MutableLiveData<Boolean>()
    }

    var faceUrl = ""

    fun saveFaceUrl(url: String) {
        this.faceUrl = url
        // Any non-empty URL posts true and an empty one false. LiveData's value setter must be
        // called on the main thread.
        faceStatus.value = faceUrl.isNotEmpty()
    }
}
