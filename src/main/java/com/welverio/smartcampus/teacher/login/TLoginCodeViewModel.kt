/*
 * Holds the phone number and verification code a teacher types, keeping each one only when it
 * passes its check and setting it to an empty string otherwise. Every save recomputes
 * isNumberCodeValid, so that LiveData is true only while both of the latest inputs are valid.
 */
package com.welverio.smartcampus.teacher.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.extensions.isValidCode
import com.welverio.smartcampus.repo.TLoginRepo
import com.welverio.smartcampus.viewmodel.TLoginViewModel

/**
 * 老师登录时候的，验证码登录
 */
class TLoginCodeViewModel(teacher: TLoginRepo) : TLoginViewModel(teacher) {

    /**
     * True for any non-empty input, even one that is not yet a valid number.
     */
    val isShowDelete by lazy { MutableLiveData<Boolean>() }
    private var isCodeValid = false

    val isNumberCodeValid by lazy { MutableLiveData<Boolean>() }

    //输入是否合法
    private var isNumberValid = false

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
        updateNumberCodeValid()
    }

    val isPhoneNumberValid: Boolean
        get() = isNumberValid

    lateinit var code: String
        private set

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
        // Both flags start false, so this stays false until each field has had a valid save.
        // phoneNumber and code throw if read before their first save.
        isNumberCodeValid.value = isCodeValid && isNumberValid
    }
}
