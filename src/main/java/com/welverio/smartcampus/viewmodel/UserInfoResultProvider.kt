/*
 * A function object yielding Long LiveData for user info results.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

//UserInfo结果的LiveData
object UserInfoResultProvider : () -> MutableLiveData<Long> {
    /**
     * Returns a new, valueless MutableLiveData on every call rather than a shared one.
     */
    override fun invoke(): MutableLiveData<Long> {
        return MutableLiveData()
    }
}
