/*
 * Checks a new password as it is typed, keeping it in pwd only when it passes and publishing the
 * result through isPwdValid.
 */
package com.welverio.smartcampus.teacher.login

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.extensions.isValidPassword
import com.welverio.smartcampus.repo.TLoginRepo
import com.welverio.smartcampus.viewmodel.TLoginViewModel

class TLoginSetPwdViewModel(teacher: TLoginRepo) : TLoginViewModel(teacher) {
    val isPwdValid by lazy { MutableLiveData<Boolean>() }
    private var isInputPwdValid = false

    lateinit var pwd: String
        private set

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
        // pwd is blanked when a save fails, so after any save it holds only an accepted value. It
        // throws if read before the first save.
        isPwdValid.value = isInputPwdValid
    }
}
