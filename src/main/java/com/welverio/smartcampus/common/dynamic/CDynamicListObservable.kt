/*
 * A shared Observable whose hasChanged reports true whatever setChanged or clearChanged did.
 */
package com.welverio.smartcampus.common.dynamic

import java.util.Observable

object CDynamicListObservable: Observable() {

    override fun hasChanged(): Boolean {
        return true
    }
}
