/*
 * Setting the current value again makes LiveData dispatch it to its observers once more.
 */
package com.welverio.smartcampus.common.base.old

import androidx.lifecycle.MutableLiveData

class ReferenceLiveData<T> : MutableLiveData<T>() {

    fun notifySelf() {
        this.value = this.value
    }
}
