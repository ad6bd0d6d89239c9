/*
 * Validates the password typed when setting a new one. saveInputPwd keeps it in pwd only if it
 * passes isValidPassword, stores an empty string otherwise, and publishes the result through
 * isPwdValid.
 */
package com.welverio.smartcampus.parent.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.repo.PLoginRepo
import com.welverio.smartcampus.viewmodel.PLoginViewModel

class PLoginSetPwdViewModel(parent: PLoginRepo) : PLoginViewModel(parent) {
    val isPwdValid by lazy { MutableLiveData<Boolean>() }

    /**
     * Throws if read before saveInputPwd has run.
     */
    lateinit var pwd: String
        private set

    private var isInputPwdValid = false

    fun saveInputPwd(value: String) {
        if (value.isValidPassword()) {
            pwd = value
            isInputPwdValid = true
        } else {
            pwd = ""
            isInputPwdValid = false
        }
        updatePwdValid()
    }

    private fun updatePwdValid() {
        isPwdValid.value = isInputPwdValid
    }
}
