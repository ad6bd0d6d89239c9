package com.welverio.smartcampus.common.dynamic

import cn.jzvd.Jzvd

/**
 * The ExoPlayer core for videos played inside the dynamic list: the same as CMediaExo, but silent.
 */
class CMediaMuteExo(jzvd: Jzvd) : CMediaExo(jzvd) {

    override fun start() {
        setVolume(0f, 0f)
        super.start()
    }
}
