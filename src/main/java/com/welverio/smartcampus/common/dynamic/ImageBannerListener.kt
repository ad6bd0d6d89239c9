package com.welverio.smartcampus.common.dynamic

import com.welverio.smartcampus.common.data.DynamicRequest
import com.youth.banner.listener.OnBannerListener

/**
 * A tap on a photo of a dynamic opens the full-screen preview at the banner's current page.
 */
class ImageBannerListener(
    private val banner: CDynamicBanner,
    private val outer: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : OnBannerListener<DynamicRequest.ImageInfo> {

    override fun OnBannerClick(data: DynamicRequest.ImageInfo, position: Int) {
        outer.previewBanner(dynamic.did, banner.currentItem)
    }
}
