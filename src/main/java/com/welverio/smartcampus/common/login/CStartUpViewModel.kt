/*
 * Runs a 60-second countdown that ticks once per second, publishing the remaining whole seconds as
 * text and a finished flag through LiveData. startTimer starts the timer, and onCleared cancels it
 * so it stops with the ViewModel.
 */
package com.welverio.smartcampus.common.login

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CStartUpViewModel : ViewModel() {

    val isTimerFinished by lazy { MutableLiveData<Boolean>() }
    val timerTickText by lazy { MutableLiveData<String>() }

    private val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction: 42700 ms left gives 42700 / 1000 = 42, shown as
            // "42".
            timerTickText.value = (millisUntilFinished / 1000).toString()
        }

        override fun onFinish() {
            isTimerFinished.value = true
        }
    }

    fun startTimer() {
        timer.start()
        // Reset to false on every start, so starting again after a finish reports unfinished.
        isTimerFinished.value = false
    }

    private fun cancelTimer() {
        timer.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }
}
