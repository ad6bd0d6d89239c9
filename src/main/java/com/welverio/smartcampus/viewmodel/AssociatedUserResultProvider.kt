/*
 * Each call returns a new, empty MutableLiveData<Boolean>, so callers never share one instance.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

object AssociatedUserResultProvider : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
