package com.welverio.smartcampus.apps.classwork

import android.view.View
import com.welverio.smartcampus.common.view.ItemView
import unnamed.loadImage

/**
 *
 * Loads an attachment image into the image view of an [ItemView].
 *
 */
internal object ItemImageLoader : (View, String) -> Unit {
    /**
     * Only works for an ItemView; any other view makes the cast throw.
     */
    override fun invoke(view: View, url: String) {
        (view as ItemView).imageView.loadImage(url)
    }
}
