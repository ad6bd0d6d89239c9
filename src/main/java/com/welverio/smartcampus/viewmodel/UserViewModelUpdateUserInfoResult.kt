/*
 * Calling the object like a function returns a fresh, empty MutableLiveData<Long> each time.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

internal object UserViewModelUpdateUserInfoResult {
    operator fun invoke(): MutableLiveData<Long> {
        return MutableLiveData()
    }
}
