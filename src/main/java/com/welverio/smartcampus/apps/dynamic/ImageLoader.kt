/*
 * Loads an image info's path into an ItemView's image view; a view that is not an ItemView throws
 * ClassCastException.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.view.ItemView
import unnamed.loadImage

object ImageLoader : (View, DynamicRequest.ImageInfo) -> Unit {
    override fun invoke(view: View, imageInfo: DynamicRequest.ImageInfo) {
        (view as ItemView).imageView.loadImage(imageInfo.path)
    }
}
