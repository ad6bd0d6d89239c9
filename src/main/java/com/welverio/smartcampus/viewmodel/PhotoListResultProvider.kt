/*
 * Each call creates its own MutableLiveData<Boolean>, holding no value until something posts one.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

object PhotoListResultProvider : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
