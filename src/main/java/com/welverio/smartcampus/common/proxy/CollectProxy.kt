/*
 * Forwards collect calls to the one ICollect set by injectILogin; before anything is injected,
 * both calls do nothing and return null instead of Unit.
 */
package com.welverio.smartcampus.common.proxy

object CollectProxy {

    private var collector: ICollect? = null

    fun collect(url: String, callback: (Boolean) -> Unit): Unit? {
        return collector?.collect(url, callback)
    }

    fun collectVideo(cover: String, video: String, callback: (Boolean) -> Unit): Unit? {
        return collector?.collectVideo(cover, video, callback)
    }

    fun injectILogin(iCollect: ICollect) {
        this.collector = iCollect
    }
}
