/*
 * Holds the phone number and password a teacher types for password login, keeping each one only
 * when it passes its check and blanking it otherwise. Every save refreshes isNumberPwdValid, which
 * is true only while both of the latest inputs are valid.
 */
package com.welverio.smartcampus.teacher.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.repo.TLoginRepo
import com.welverio.smartcampus.viewmodel.TLoginViewModel

class TLoginPwdViewModel(teacher: TLoginRepo) : TLoginViewModel(teacher) {
    /**
     * Shows only whether the number field is non-empty, not whether it is valid.
     */
    val isShowDelete by lazy { MutableLiveData<Boolean>() }
    val isNumberPwdValid by lazy { MutableLiveData<Boolean>() }

    //输入是否合法
    private var isNumberValid = false
    private var isPwdValid = false

    //phoneNumber 输入合法后可以从这里取出
    lateinit var phoneNumber: String
        private set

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

    val isPhoneNumberValid: Boolean
        get() = isNumberValid

    lateinit var pwd: String
        private set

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
        // Stays false until both fields have been saved with valid values. Reading phoneNumber or
        // pwd before their first save throws.
        isNumberPwdValid.value = isPwdValid && isNumberValid
    }
}
