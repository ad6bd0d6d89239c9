/*
 * Each call returns a fresh MutableLiveData<Boolean> with no value set yet.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

object FamilyResultProvider : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
