/*
 * Opens the tapped post's images in the full-screen media preview when a banner item is clicked.
 * It first collapses the app bar found from the banner's root view. The post, the banner and the
 * adapter whose fragment supplies the activity are fixed at construction.
 */
package com.welverio.smartcampus.common.dynamic

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.listener.OnBannerListener

class BannerClickListener(
    private val banner: CDynamicBanner,
    private val rvAdapter: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : OnBannerListener<DynamicRequest.ImageInfo> {

    override fun OnBannerClick(data: DynamicRequest.ImageInfo, position: Int) {
        // The safe call skips collapsing when the root view holds no view with this id.
        banner.rootView.findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(
            false
        )
        // requireActivity throws if the adapter's fragment is not attached to an activity at click
        // time.
        val activity = rvAdapter.fragment.requireActivity()
        // The start index is currentItem minus one, so banner item 1 opens the first image; a null
        // imageList passes an empty list.
        MediaPreviewActivity.goHere(
            activity,
            dynamic.imageList.orEmpty().map { it.path.orEmpty() },
            banner.currentItem - 1,
            AddUserPhotoRequest(dynamic.dcontent, dynamic.did.toString(), 2)
        )
    }
}
