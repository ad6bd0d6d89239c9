/*
 * Supplies the login, registration and password-reset ViewModels from one process-wide factory.
 * getInstance creates the factory on first use and keeps that first application. create matches
 * the requested class and builds a fresh ViewModel whose use cases wrap the application's user and
 * SMS repositories.
 */
package com.welverio.smartcampus.features.login.feature

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welverio.smartcampus.common.base.BaseApplication
import com.welverio.smartcampus.features.login.feature.login.LoginViewModel
import com.welverio.smartcampus.features.login.feature.register.RegisterViewModel
import com.welverio.smartcampus.features.login.feature.resetpassword.ResetPasswordViewModel
import com.welverio.smartcampus.features.login.usecase.ActiveUser
import com.welverio.smartcampus.features.login.usecase.ChangePassword
import com.welverio.smartcampus.features.login.usecase.Login
import com.welverio.smartcampus.features.login.usecase.Register
import com.welverio.smartcampus.features.login.usecase.SupplementRegister
import com.welverio.smartcampus.features.login.usecase.VerificationCode
import com.welverio.smartcampus.features.login.usecase.VerifyAccount
import com.welverio.smartcampus.features.login.usecase.VerifyCode

class LoginViewModelFactory private constructor(private val application: BaseApplication) :
    ViewModelProvider.Factory {

    companion object {

        @JvmStatic
        private var instance: LoginViewModelFactory? = null

        @JvmStatic
        fun getInstance(application: Application): LoginViewModelFactory {
            // Later calls return the existing instance and ignore their argument. The first
            // argument must be a BaseApplication or the cast throws.
            if (instance == null) {
                instance = LoginViewModelFactory(application as BaseApplication)
            }
            return instance!!
        }
    }


    /**
     * Classes are tested in order with isAssignableFrom, so the first match wins; any other class
     * throws IllegalArgumentException.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return when {
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> createLoginVM() as T
            modelClass.isAssignableFrom(RegisterViewModel::class.java) -> createRegisterVM() as T
            modelClass.isAssignableFrom(ResetPasswordViewModel::class.java) -> createResetPasswordVM() as T
            else -> throw IllegalArgumentException("unknown ViewModel itemType")
        }
    }


    private fun createLoginVM(): LoginViewModel {
        // All three use cases share the same user repository instance read from the application.
        val userRepository = application.mUserRepository
        return LoginViewModel(
            ActiveUser(userRepository),
            VerifyAccount(userRepository),
            Login(userRepository)
        )
    }

    private fun createRegisterVM(): RegisterViewModel {
        val userRepository = application.mUserRepository
        // VerificationCode alone uses the SMS repository; the other five use cases wrap the user
        // repository.
        return RegisterViewModel(
            VerifyAccount(userRepository),
            VerificationCode(application.mSmsRepository),
            VerifyCode(userRepository),
            Register(userRepository),
            SupplementRegister(userRepository),
            ChangePassword(userRepository)
        )
    }

    private fun createResetPasswordVM(): ResetPasswordViewModel {
        val userRepository = application.mUserRepository
        // Reuses the same code-sending and verification use cases as registration, plus
        // ChangePassword.
        return ResetPasswordViewModel(
            ChangePassword(userRepository),
            VerificationCode(application.mSmsRepository),
            VerifyCode(userRepository)
        )
    }
}
