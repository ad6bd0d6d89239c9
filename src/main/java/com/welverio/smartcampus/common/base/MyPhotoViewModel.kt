/*
 * Holds shared LiveData state for a photo viewer and editor, so that screens sharing this
 * ViewModel can observe the photo list, the current photo and its index, and the edit, preview and
 * original-image flags.
 */
package com.welverio.smartcampus.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.UserPhotoVo

class MyPhotoViewModel : ViewModel() {
    val isMyPhoto = MutableLiveData<Boolean>()
    val photoUrlListData = MutableLiveData<ArrayList<String>>()
    /**
     * This LiveData is created only on first access, unlike the eagerly built fields around it.
     */
    val photoListData by lazy {
        MutableLiveData<ArrayList<UserPhotoVo>>()
    }
    val addUserPhotoRequest by lazy {
        MutableLiveData<AddUserPhotoRequest>()
    }
    val indexData = MutableLiveData<Int>()//显示index
    val curPhotoData = MutableLiveData<UserPhotoVo>()
    var isModified = MutableLiveData<Boolean>() //照片是否编辑
    var isPreviewData = MutableLiveData<Boolean>()//是否在预览
    var displayOrigin = MutableLiveData<Boolean>()//是否显示原图
    var curFragment =MutableLiveData<MediaDisplayFragment>()
}
