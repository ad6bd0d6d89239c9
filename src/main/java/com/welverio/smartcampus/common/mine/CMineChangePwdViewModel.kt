/*
 * Holds the input for a password change that needs both a new password and a verification code.
 * Each save method checks its input, stores the value or an empty string, and then republishes
 * isPwdCodeValid as the AND of both flags, so the screen can allow submission only when both
 * checks pass. startTimer runs a 60-second countdown that posts the remaining seconds to
 * timerTickText and sets isTimerFinished when it ends. The timer is cancelled when the ViewModel
 * is cleared.
 */
package com.welverio.smartcampus.common.mine

import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.extensions.isValidCode
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.repo.MineRepo
import com.welverio.smartcampus.viewmodel.MineViewModel

class CMineChangePwdViewModel(mineRepo: MineRepo) : MineViewModel(mineRepo) {
    val isPwdCodeValid: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val isTimerFinished: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val timerTickText: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val phoneNumber get() = LoginUser.getAccount()

    /**
     * getPwd throws if it is called before saveInputPwd has run once, because this field is
     * lateinit; getCode has the same rule with saveCode.
     */
    private lateinit var pwd: String
    private var isInputPwdValid: Boolean = false

    fun saveInputPwd(value: String) {
        if (value.isValidPassword()) {
            this.pwd = value
            this.isInputPwdValid = true
        } else {
            this.pwd = ""
            this.isInputPwdValid = false
        }
        updatePwdCodeValid()
    }

    private lateinit var code: String
    private var isCodeValid: Boolean = false

    fun saveCode(value: String) {
        if (value.isValidCode()) {
            this.code = value
            this.isCodeValid = true
        } else {
            this.code = ""
            this.isCodeValid = false
        }
        updatePwdCodeValid()
    }

    fun getPwd() = pwd

    fun getCode() = code

    private fun updatePwdCodeValid() {
        isPwdCodeValid.value = isInputPwdValid && isCodeValid
    }

    fun startTimer() {
        timer.start()
        // Set after start, so observers see false until onFinish turns it true.
        isTimerFinished.value = false
    }

    private fun cancelTimer() {
        timer.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    private val timer: CountDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onFinish() {
            isTimerFinished.value = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so with 59,400 ms left the text is "59".
            timerTickText.value = (millisUntilFinished / 1000L).toString()
        }

    }

}
