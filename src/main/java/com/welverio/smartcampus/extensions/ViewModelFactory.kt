/*
 * Builds the app's feature view models by hand, so that each one gets its use cases wired to
 * repositories held by the application object. The Android view model machinery calls create with
 * a requested class, and a chain of class checks picks one private builder. Each builder scopes a
 * single application repository with Kotlin's with, then passes that repository to every use case
 * and hands the use cases to the view model constructor in order. One factory instance is cached
 * in the companion object and reused by every caller, so all view models share the application's
 * repositories.
 */
package com.welverio.smartcampus.extensions

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.welverio.smartcampus.common.base.BaseApplication
import com.welverio.smartcampus.extensions.attendance.SchedulerViewModel
import com.welverio.smartcampus.extensions.attendance.usecase.AddGlobalPeriod
import com.welverio.smartcampus.extensions.attendance.usecase.AddStudentScheduler
import com.welverio.smartcampus.extensions.attendance.usecase.AddTeacherScheduler
import com.welverio.smartcampus.extensions.attendance.usecase.CheckClassesPeriodStatus
import com.welverio.smartcampus.extensions.attendance.usecase.CheckTeachersPeriodStatus
import com.welverio.smartcampus.extensions.attendance.usecase.DeletePeriod
import com.welverio.smartcampus.extensions.attendance.usecase.QueryChildList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryDailyAttendance
import com.welverio.smartcampus.extensions.attendance.usecase.QueryDateTimeByPeriodId
import com.welverio.smartcampus.extensions.attendance.usecase.QueryMyPeriodDetail
import com.welverio.smartcampus.extensions.attendance.usecase.QueryPeriodDetailById
import com.welverio.smartcampus.extensions.attendance.usecase.QueryPeriodList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryPeriodTime
import com.welverio.smartcampus.extensions.attendance.usecase.QuerySchedulerDetail
import com.welverio.smartcampus.extensions.attendance.usecase.QuerySchoolUserPeriodList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryTeacherList
import com.welverio.smartcampus.extensions.attendance.usecase.QueryWeekPeriodInfo
import com.welverio.smartcampus.extensions.attendance.usecase.UpdatePeriod
import com.welverio.smartcampus.extensions.attendance.usecase.UpdateStudentScheduler
import com.welverio.smartcampus.extensions.attendance.usecase.UpdateTeacherScheduler
import com.welverio.smartcampus.extensions.classnotice.ClassNoticeViewModel
import com.welverio.smartcampus.extensions.classnotice.usecase.ClassNoticeList
import com.welverio.smartcampus.extensions.classnotice.usecase.DeleteNotice
import com.welverio.smartcampus.extensions.classnotice.usecase.MyPublishedNoticeList
import com.welverio.smartcampus.extensions.classnotice.usecase.NoticeDetail
import com.welverio.smartcampus.extensions.classnotice.usecase.NoticeReadUserList
import com.welverio.smartcampus.extensions.classnotice.usecase.PublishNotice
import com.welverio.smartcampus.extensions.classnotice.usecase.ReadNotice
import com.welverio.smartcampus.extensions.dynamic.usecase.UserClasses
import com.welverio.smartcampus.extensions.rainbow.BindCardViewModel
import com.welverio.smartcampus.extensions.rainbow.CardManagerViewModel
import com.welverio.smartcampus.extensions.rainbow.DeviceViewModel
import com.welverio.smartcampus.extensions.rainbow.usecase.AddDevice
import com.welverio.smartcampus.extensions.rainbow.usecase.BatchBindCard
import com.welverio.smartcampus.extensions.rainbow.usecase.BindCard
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryBindCardDetail
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryBindCardDetailList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryCardDetail
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryCardList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryDeviceDetail
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryDeviceList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryMyCardList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryUserList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryUsersCardBindList
import com.welverio.smartcampus.extensions.rainbow.usecase.RandomCardIsn
import com.welverio.smartcampus.extensions.rainbow.usecase.SetCardStatus
import com.welverio.smartcampus.extensions.rainbow.usecase.SetupDevice
import com.welverio.smartcampus.extensions.rainbow.usecase.UnbindDevice
import com.welverio.smartcampus.extensions.rainbow.usecase.UpdateDeviceAppVersion
import com.welverio.smartcampus.extensions.schoolnotice.SchoolNoticeViewModel
import com.welverio.smartcampus.extensions.schoolnotice.usecase.DeleteSchoolNotice
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetMyPublishedNoticeList
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeDetail
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeList
import com.welverio.smartcampus.extensions.schoolnotice.usecase.GetNoticeReadStatus
import com.welverio.smartcampus.extensions.schoolnotice.usecase.PublishSchoolNotice
import com.welverio.smartcampus.extensions.schoolnotice.usecase.ReadSchoolNotice

/**
 * Holds the application only to read its repository properties. No other state is kept, so one
 * instance can serve every screen.
 */
class ViewModelFactory(private val application: BaseApplication) : ViewModelProvider.Factory {

    /**
     * As an operator get, the factory is obtained with index syntax, as in
     * ViewModelFactory[context].
     */
    companion object {
        /**
         * Stays null until the first get call, then keeps that first factory for the life of the
         * process.
         */
        private var instance: ViewModelFactory? = null

        // Lazily creates the shared factory from the application context
        operator fun get(context: Context): ViewModelFactory {
            // Any context works because only its application context is used. That application
            // must be a BaseApplication, or the cast throws ClassCastException. Once a factory is
            // cached, later calls return it and ignore the context they pass.
            return instance ?: ViewModelFactory(context.applicationContext as BaseApplication).also {
                instance = it
            }
        }
    }

    /**
     * ViewModelProvider calls this only when its store has no view model for the key yet, so each
     * call builds a fresh view model with fresh use cases. The cast to T is unchecked. It holds
     * because each branch returns the class it tested. A class outside the six listed ends in
     * IllegalArgumentException.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        when {
            // isAssignableFrom is true when modelClass is the listed class or one of its
            // supertypes. Branches are tried top to bottom, so a request for a supertype that
            // several of them share resolves to the first match, here ClassNoticeViewModel.
            modelClass.isAssignableFrom(ClassNoticeViewModel::class.java) -> createClassNoticeVM()
            modelClass.isAssignableFrom(SchedulerViewModel::class.java) -> createAttendanceVM()
            modelClass.isAssignableFrom(SchoolNoticeViewModel::class.java) -> createSchoolNoticeVM()
            modelClass.isAssignableFrom(DeviceViewModel::class.java) -> createDeviceVM()
            modelClass.isAssignableFrom(BindCardViewModel::class.java) -> createBindCardVM()
            modelClass.isAssignableFrom(CardManagerViewModel::class.java) -> createCardManagerVM()
            else -> throw IllegalArgumentException("unknown view model itemType.")
        } as T

    /**
     * Every class notice use case shares the class notice repository. UserClasses is the exception
     * and reads the dynamic repository. Arguments are positional, so their order must follow the
     * ClassNoticeViewModel constructor.
     */
    private fun createClassNoticeVM(): ClassNoticeViewModel =
        with(application.mClassNoticeRepository) {
            ClassNoticeViewModel(
                UserClasses(application.dynamicRepository),
                PublishNotice(this),
                DeleteNotice(this),
                MyPublishedNoticeList(this),
                ClassNoticeList(this),
                ReadNotice(this),
                NoticeDetail(this),
                NoticeReadUserList(this)
            )
        }

    /**
     * Most use cases use the school notice repository. QueryTeacherList is built on the attendance
     * repository, so this view model depends on two repositories.
     */
    private fun createSchoolNoticeVM(): SchoolNoticeViewModel =
        with(application.mSchoolNoticeRepository) {
            SchoolNoticeViewModel(
                GetMyPublishedNoticeList(this),
                GetNoticeDetail(this),
                GetNoticeList(this),
                PublishSchoolNotice(this),
                ReadSchoolNotice(this),
                DeleteSchoolNotice(this),
                QueryTeacherList(application.mAttendanceRepository),
                GetNoticeReadStatus(this)
            )
        }

    /**
     * Creates twenty-one use cases. Twenty use the attendance repository, and UserClasses uses the
     * dynamic repository. The list is long and passed by position, so adding or moving a use case
     * needs the same change in the SchedulerViewModel constructor.
     */
    private fun createAttendanceVM(): SchedulerViewModel = with(application.mAttendanceRepository) {
        SchedulerViewModel(
            UserClasses(application.dynamicRepository),
            QuerySchoolUserPeriodList(this),
            QueryTeacherList(this),
            QueryPeriodList(this),
            AddGlobalPeriod(this),
            DeletePeriod(this),
            UpdatePeriod(this),
            AddTeacherScheduler(this),
            CheckTeachersPeriodStatus(this),
            AddStudentScheduler(this),
            CheckClassesPeriodStatus(this),
            QueryPeriodTime(this),
            QueryMyPeriodDetail(this),
            QueryPeriodDetailById(this),
            QueryWeekPeriodInfo(this),
            QueryDateTimeByPeriodId(this),
            QueryDailyAttendance(this),
            QueryChildList(this),
            QuerySchedulerDetail(this),
            UpdateStudentScheduler(this),
            UpdateTeacherScheduler(this)
        )
    }

    /**
     * The device, card binding and card manager builders all draw on the same rainbow repository.
     * Use cases in those three view models therefore share one data source.
     */
    private fun createDeviceVM(): DeviceViewModel = with(application.mRainbowRepository) {
        DeviceViewModel(
            QueryDeviceList(this),
            AddDevice(this),
            QueryDeviceDetail(this),
            UnbindDevice(this),
            SetupDevice(this),
            UpdateDeviceAppVersion(this)
        )
    }

    /**
     * Supplies card binding use cases for single and batch binding, user lookup and random card
     * ISN generation. Each is given the rainbow repository in the order BindCardViewModel expects.
     */
    private fun createBindCardVM(): BindCardViewModel = with(application.mRainbowRepository) {
        BindCardViewModel(
            QueryUsersCardBindList(this),
            QueryBindCardDetailList(this),
            QueryBindCardDetail(this),
            RandomCardIsn(this),
            QueryUserList(this),
            BatchBindCard(this),
            BindCard(this)
        )
    }

    /**
     * Written with a block body and return, yet it works like the other builders. Four card use
     * cases are built on the rainbow repository and passed in constructor order.
     */
    private fun createCardManagerVM(): CardManagerViewModel {
        return with(application.mRainbowRepository) {
            CardManagerViewModel(
                QueryCardList(this),
                QueryCardDetail(this),
                QueryMyCardList(this),
                SetCardStatus(this)
            )
        }
    }

}
