/*
 * Each call builds a separate MutableLiveData<Int> whose value stays null until set.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

object ErrorResultProvider : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        return MutableLiveData()
    }
}
