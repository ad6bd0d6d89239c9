/*
 * All loaded dynamics plus a cursor to the one being played, so playback can resume at the same
 * video time or banner page. Loaders fill allData with setNewData or addAllData; addExtraData
 * writes to both allData and extraData. The setCurrent and update methods record a class, item,
 * page and seek. Shown-item code reads the seek once through the getAndReset methods, which set it
 * back to zero.
 */
package com.welverio.smartcampus.common.dynamic

import com.welverio.smartcampus.common.data.DynamicRequest

/**
 * Shared state of the loaded class dynamics and the item currently being played.
 */
object CDynamicInfo {
    var classId = 0L
    var dynamicId = 0L
    val allData: MutableList<DynamicRequest.Dynamic> = mutableListOf()
    val extraData: MutableList<DynamicRequest.Dynamic> = mutableListOf()
    var dynamicIndex = 0
    var pageIndex = 1
    var pageSize = 20
        private set
    var videoSeek = 0L
    var bannerSeek = 0

    fun setNewData(list: List<DynamicRequest.Dynamic>) {
        allData.clear()
        allData.addAll(list)
    }

    fun addAllData(list: List<DynamicRequest.Dynamic>) {
        allData.addAll(list)
    }

    fun resetExtraData() {
        extraData.clear()
    }

    fun addExtraData(list: List<DynamicRequest.Dynamic>) {
        // Extra items are appended to allData too, so dynamicIndex lookups also find them.
        allData.addAll(list)
        extraData.addAll(list)
    }

    fun setCurrentVideo(
        classId: Long?,
        dynamicId: Long?,
        pageIndex: Int,
        videoSeek: Long
    ) {
        this.classId = classId ?: 0L
        this.dynamicId = dynamicId ?: 0L
        // indexOfFirst gives -1 when no loaded item has this did, for example when allData is
        // empty.
        this.dynamicIndex = allData.indexOfFirst { it.did == this.dynamicId }
        this.pageIndex = pageIndex
        this.videoSeek = videoSeek
        // Only one seek is kept at a time: recording a video position clears any banner page, and
        // setCurrentBanner does the reverse.
        this.bannerSeek = 0
    }

    fun updateVideoSeek(seekTime: Long) {
        videoSeek = seekTime
        bannerSeek = 0
    }

    /**
     * Zero means nothing pending, so a second call returns 0 until a new seek is recorded.
     */
    fun getAndResetVideoSeek(): Long {
        val seek = videoSeek
        videoSeek = 0L
        return seek
    }

    fun setCurrentBanner(
        classId: Long?,
        dynamicId: Long?,
        pageIndex: Int,
        bannerSeek: Int
    ) {
        this.classId = classId ?: 0L
        this.dynamicId = dynamicId ?: 0L
        this.dynamicIndex = allData.indexOfFirst { it.did == this.dynamicId }
        this.pageIndex = pageIndex
        this.videoSeek = 0L
        this.bannerSeek = bannerSeek
    }

    fun updateBannerSeek(seekPosition: Int) {
        videoSeek = 0L
        bannerSeek = seekPosition
    }

    fun getAndResetBannerSeek(): Int {
        val seek = bannerSeek
        bannerSeek = 0
        return seek
    }

    fun isListBottom(): Boolean {
       // True when the cursor is on one of the last two items: with 10 items, index 8 or 9
       // qualifies. With an empty list the limit is -2, so even an index of -1 counts as the
       // bottom.
       return dynamicIndex >= allData.size - 2
    }
}
