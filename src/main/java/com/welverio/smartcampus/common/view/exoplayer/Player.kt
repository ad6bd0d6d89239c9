package com.welverio.smartcampus.common.view.exoplayer

import java.io.File

interface Player {

    fun prepare(url:String)

    fun prepare(file: File)

    /**
     * Takes a list index and a cover image url along with the video url.
     */
    fun prepareInList(index:Int, url:String,coverUrl:String)

    fun start()

    fun pause()

    fun resume()

    fun release()

    fun stop()

    fun replay()

}
