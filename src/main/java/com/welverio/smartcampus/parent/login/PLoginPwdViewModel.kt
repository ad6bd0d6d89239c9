/*
 * Holds the phone number and password typed on the password login screen. Each save method runs
 * the shared validator, keeps the value only when it passes, and otherwise stores an empty string.
 * It then recomputes isNumberPwdValid, which is true only when both inputs are valid. isShowDelete
 * follows whether the phone field has any text, valid or not.
 */
package com.welverio.smartcampus.parent.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.repo.PLoginRepo
import com.welverio.smartcampus.viewmodel.PLoginViewModel

class PLoginPwdViewModel(parent: PLoginRepo) : PLoginViewModel(parent) {
    val isShowDelete by lazy { MutableLiveData<Boolean>() }
    val isNumberPwdValid by lazy { MutableLiveData<Boolean>() }

    /**
     * Can be read only after savePhoneNumber has run once; reading it earlier throws.
     */
    lateinit var phoneNumber: String
        private set
    private var isNumberValid = false
    /**
     * Likewise throws if read before savePwd has run.
     */
    lateinit var pwd: String
        private set

    private var isPwdValid = false

    fun savePhoneNumber(value: String) {
        isShowDelete.value = value.isNotEmpty()
        if (value.isPhoneNumber()) {
            phoneNumber = value
            isNumberValid = true
        } else {
            phoneNumber = ""
            isNumberValid = false
        }
        updateNumberPwdValid()
    }

    fun isPhoneNumberValid() = isNumberValid

    fun savePwd(value: String) {
        if (value.isValidPassword()) {
            pwd = value
            isPwdValid = true
        } else {
            pwd = ""
            isPwdValid = false
        }
        updateNumberPwdValid()
    }

    private fun updateNumberPwdValid() {
        isNumberPwdValid.value = isPwdValid && isNumberValid
    }
}
