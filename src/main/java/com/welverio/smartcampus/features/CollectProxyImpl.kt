/*
 * Adapts ICollect to the picture and video use cases: each call wraps its arguments in the
 * matching Params, runs the use case, and turns its either result into one Boolean for the caller.
 */
package com.welverio.smartcampus.features

import com.welverio.smartcampus.common.proxy.ICollect
import com.welverio.smartcampus.features.mine.usecase.CollectPicture
import com.welverio.smartcampus.features.mine.usecase.CollectVideo

class CollectProxyImpl(
    private val imageCollector: CollectPicture,
    private val videoCollector: CollectVideo
) : ICollect {

    override fun collectVideo(cover: String, video: String, callback: (success: Boolean) -> Unit) {
        videoCollector.invoke(CollectVideo.Params(cover, video),
            onResult = {
                it.either(
                    { callback.invoke(false) },
                    { callback.invoke(true) })
            })
    }

    override fun collect(url: String, callback: (success: Boolean) -> Unit) {
        imageCollector.invoke(CollectPicture.Params(url),
            onResult = {
                it.either(
                    { callback.invoke(false) },
                    { callback.invoke(true) })
            })
    }
}
