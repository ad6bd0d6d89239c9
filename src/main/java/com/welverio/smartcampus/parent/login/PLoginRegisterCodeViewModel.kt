/*
 * Tracks the phone number and verification code entered on the register-by-code screen.
 * savePhoneNumber and saveCode each validate their input, keep it if it is valid, and store an
 * empty string if not. Each then refreshes isNumberCodeValid, which turns true only when both
 * inputs pass. isShowDelete reports whether the phone field is non-empty.
 */
package com.welverio.smartcampus.parent.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.extensions.isValidCode
import com.welverio.smartcampus.repo.PLoginRepo
import com.welverio.smartcampus.viewmodel.PLoginViewModel

class PLoginRegisterCodeViewModel(parent: PLoginRepo) : PLoginViewModel(parent) {
    val isShowDelete by lazy { MutableLiveData<Boolean>() }
    val isNumberCodeValid by lazy { MutableLiveData<Boolean>() }

    /**
     * Both this and code are lateinit, so each throws if read before its save method runs.
     */
    lateinit var phoneNumber: String
        private set
    private var isNumberValid = false
    lateinit var code:String
        private set

    private var isCodeValid = false

    fun savePhoneNumber(value: String) {
        isShowDelete.value = value.isNotEmpty()
        if (value.isPhoneNumber()) {
            phoneNumber = value
            isNumberValid = true
        } else {
            phoneNumber = ""
            isNumberValid = false
        }
        updateNumberCodeValid()
    }

    fun isPhoneNumberValid() = isNumberValid

    fun saveCode(value: String) {
        if (value.isValidCode()) {
            code = value
            isCodeValid = true
        } else {
            code = ""
            isCodeValid = false
        }
        updateNumberCodeValid()
    }

    private fun updateNumberCodeValid() {
        isNumberCodeValid.value = isCodeValid && isNumberValid
    }
}
