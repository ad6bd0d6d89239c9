package com.welverio.smartcampus.common.view.exoplayer

/**
 * 请求音频焦点：若已有其他使用者持有焦点，先通知其焦点变化，再通知新的使用者获得了焦点
 */
object SimpleAudioManager {

    private var onFocusChanged: ((hasFocus: Boolean) -> Unit)? = null

    fun requestFocus(onFocusChanged: ((hasFocus: Boolean) -> Unit)? = null) {
        // A different previous holder gets false; passing null gives it true instead.
        this.onFocusChanged?.takeIf { it != onFocusChanged }?.invoke(onFocusChanged == null)
        this.onFocusChanged = onFocusChanged
        onFocusChanged?.invoke(true)
    }

}
