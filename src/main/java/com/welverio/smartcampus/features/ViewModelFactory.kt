/*
 * Builds the app's ViewModels by hand, wiring each use case to a repository held by the
 * application object. A companion-held instance is created on the first get call and returned
 * unchanged afterwards. create picks a builder by the requested class and throws for any class it
 * does not know. Only two ViewModel types are supported, and each builder creates fresh use-case
 * objects on every call.
 */
package com.welverio.smartcampus.features

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.welverio.smartcampus.common.base.BaseApplication
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.extensions.attendance.usecase.QueryDailyAttendance
import com.welverio.smartcampus.extensions.classnotice.usecase.ClassNoticeList
import com.welverio.smartcampus.extensions.dynamic.usecase.ClassDynamics
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeList
import com.welverio.smartcampus.features.login.usecase.Login
import com.welverio.smartcampus.features.login.usecase.VerificationCode
import com.welverio.smartcampus.features.message.MessageViewModel
import com.welverio.smartcampus.features.message.usecase.AgreeApplication
import com.welverio.smartcampus.features.message.usecase.GetApplicantList
import com.welverio.smartcampus.features.message.usecase.GetCustomerServiceInfo
import com.welverio.smartcampus.features.message.usecase.GetVerificationCode
import com.welverio.smartcampus.features.message.usecase.InviteParent
import com.welverio.smartcampus.features.message.usecase.InviteTeacher
import com.welverio.smartcampus.features.message.usecase.RefuseApplication
import com.welverio.smartcampus.features.mine.MineViewModel
import com.welverio.smartcampus.features.mine.usecase.ChangePhoneNumber
import com.welverio.smartcampus.features.mine.usecase.Feedback
import com.welverio.smartcampus.features.mine.usecase.GetSchoolList
import com.welverio.smartcampus.features.mine.usecase.Logout
import com.welverio.smartcampus.features.mine.usecase.QueryUserInfo
import com.welverio.smartcampus.features.mine.usecase.QueryUserPhotoList
import com.welverio.smartcampus.features.mine.usecase.SaveAvatar

/**
 * ViewModel 工厂(依赖注入)
 */
class ViewModelFactory(private val application: BaseApplication)
    : ViewModelProvider.Factory {
    companion object {
        private var instance: ViewModelFactory? = null
        /**
         * The context is read only on the first call; later calls return the cached factory
         * whatever context they receive.
         */
        fun get(context: Context): ViewModelFactory {
            var factory = instance
            if (factory == null) {
                // The cast throws ClassCastException if the app's Application class is not a
                // BaseApplication.
                factory = ViewModelFactory(context.applicationContext as BaseApplication)
                instance = factory
            }

            return factory
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: BaseViewModel = when {
            // isAssignableFrom also matches supertypes, so asking for BaseViewModel::class.java
            // matches this first branch and returns a MineViewModel.
            modelClass.isAssignableFrom(MineViewModel::class.java) -> createMineVM()
            modelClass.isAssignableFrom(MessageViewModel::class.java) -> createMessageVM()
            else -> throw IllegalArgumentException("unknown view model itemType.")
        }
        // This cast is unchecked; it holds because a branch is chosen only when the built object
        // is assignable to modelClass.
        return viewModel as T
    }

    /**
     * Most use cases share the user repository; VerificationCode uses the SMS repository and
     * GetCustomerServiceInfo uses the message repository.
     */
    private fun createMineVM(): MineViewModel {
        val userRepository = application.mUserRepository
        return MineViewModel(Logout(userRepository), QueryUserInfo(userRepository), Feedback(userRepository),
                QueryUserPhotoList(userRepository), VerificationCode(application.mSmsRepository),
                ChangePhoneNumber(userRepository), SaveAvatar(userRepository), GetSchoolList(userRepository),
            GetCustomerServiceInfo(application.mMessageRepository), Login(userRepository))
    }

    /**
     * Seven use cases share the message repository, while dynamics, school notices, class notices
     * and attendance each take their own repository; GetCustomerServiceInfo here is a separate
     * instance from the one in the Mine ViewModel.
     */
    private fun createMessageVM(): MessageViewModel {
        val messageRepository = application.mMessageRepository
        return MessageViewModel(ClassDynamics(application.dynamicRepository),
                GetNoticeList(application.mSchoolNoticeRepository),
                ClassNoticeList(application.mClassNoticeRepository),
                AgreeApplication(messageRepository),
                GetApplicantList(messageRepository),
                GetCustomerServiceInfo(messageRepository),
                GetVerificationCode(messageRepository),
                InviteParent(messageRepository),
                InviteTeacher(messageRepository),
                RefuseApplication(messageRepository),
                QueryDailyAttendance(application.mAttendanceRepository)
                )
    }
}
