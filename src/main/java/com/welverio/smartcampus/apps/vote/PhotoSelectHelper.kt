package com.welverio.smartcampus.apps.vote

import com.welverio.smartcampus.common.base.BaseChoosePhotoActivity
import com.welverio.smartcampus.common.utils.PictureSelector
import com.zhihu.matisse.internal.utils.MediaStoreCompat

/**
 * Picks photos for a [BaseChoosePhotoActivity]; the chosen paths come back to its onResult.
 * With the camera the activity's own menu (camera or album) opens, without it the album.
 */
class PhotoSelectHelper private constructor(private val activity: BaseChoosePhotoActivity) {

    private var openCamera = true

    private var type = 1

    fun openCamera(open: Boolean) = apply { openCamera = open }

    /** The media type of showChooseDialog ([PictureSelector.TYPE_IMAGE], ...). */
    fun chooser(type: Int) = apply { this.type = type }

    fun select(max: Int) {
        if (openCamera) {
            activity.showChooseDialog(max, type)
        } else {
            // onActivityResult hands on results only while a MediaStoreCompat is set
            if (activity.mMediaStoreCompat == null) activity.mMediaStoreCompat = MediaStoreCompat(activity)
            PictureSelector.select(activity, max, type)
        }
    }

    companion object {
        fun with(activity: BaseChoosePhotoActivity) = PhotoSelectHelper(activity)
    }
}

/** The chooser of the publishing screens: photos only. */
fun chooser(): Int = PictureSelector.TYPE_IMAGE
