/*
 * Each call reports its result through a Boolean callback instead of returning it.
 */
package com.welverio.smartcampus.common.proxy

interface ICollect {
    fun collect(url: String, callback: (Boolean) -> Unit)
    fun collectVideo(cover: String, video: String, callback: (Boolean) -> Unit)
}
