package com.welverio.smartcampus.common.view.exoplayer

import java.util.Observable

/**
 * One shared instance, so observers receive positions and scroll flags from every bound list.
 */
object SimpleListObservable : Observable() {
    // Always report a change so every notifyObservers call reaches the observers.
    override fun hasChanged(): Boolean {
        return true
    }
}
