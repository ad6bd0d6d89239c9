package com.welverio.smartcampus

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.wellarel.code.EnvironmentConfig
import com.wellarel.code.network.HttpApiFactory
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.GlobalContext
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.CrashHandler
import com.welverio.smartcampus.common.base.BaseApplication
import com.welverio.smartcampus.common.feature.CampusDatabase
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.attendance.AttendanceService
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeService
import com.welverio.smartcampus.common.feature.contacts.ContactsApi
import com.welverio.smartcampus.common.feature.dynamic.DynamicApi
import com.welverio.smartcampus.common.feature.dynamic.DynamicService
import com.welverio.smartcampus.common.feature.message.MessageService
import com.welverio.smartcampus.common.feature.rainbow.RainbowService
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeService
import com.welverio.smartcampus.common.feature.user.SmsService
import com.welverio.smartcampus.common.feature.user.UserService
import com.welverio.smartcampus.common.proxy.CollectProxy
import com.welverio.smartcampus.contacts.data.ContactsRepositoryImpl
import com.welverio.smartcampus.contacts.im.ImHelper
import com.welverio.smartcampus.di.AuthInterceptorOkHttpClient
import com.welverio.smartcampus.extensions.attendance.AttendanceRepositoryImpl
import com.welverio.smartcampus.extensions.classnotice.ClassNoticeRepositoryImpl
import com.welverio.smartcampus.extensions.dynamic.data.DynamicRepositoryImpl
import com.welverio.smartcampus.extensions.rainbow.RainbowRepositoryImpl
import com.welverio.smartcampus.extensions.schoolnotice.SchoolNoticeRepositoryImpl
import com.welverio.smartcampus.features.CollectProxyImpl
import com.welverio.smartcampus.features.login.data.SmsRepositoryImpl
import com.welverio.smartcampus.features.login.data.UserRepositoryImpl
import com.welverio.smartcampus.features.message.MessageRepositoryImpl
import com.welverio.smartcampus.features.mine.usecase.CollectPicture
import com.welverio.smartcampus.features.mine.usecase.CollectVideo
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The application: Hilt's root, the repositories of the use-case stack, and the SDKs, which start only
 * after the user agrees to the privacy policy (initSDK).
 */
@HiltAndroidApp(BaseApplication::class)
class SmartCampusApplication : Hilt_SmartCampusApplication() {

    @field:AuthInterceptorOkHttpClient
    @Inject
    lateinit var okHttpClient: OkHttpClient

    /**
     * Read once consent is given; the lazy value makes later reads do nothing.
     */
    val initSDK: Unit by lazy {
        ImHelper.init()
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        // The SDK never sets its static context itself; the FileProvider install step and the
        // homework and group tab adapters read it.
        UMSLEnvelopeBuild.mContext = applicationContext
    }

    init {
        instance = this
    }

    override fun onCreate() {
        EnvironmentConfig.init(BuildConfig.BUILD_TYPE)
        GlobalContext.init(this)
        ToastUtils.init(this)
        SPUtils.init(this)
        CrashHandler.getInstance().init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                ActivityHelper.addActivity(activity)

            override fun onActivityDestroyed(activity: Activity) = ActivityHelper.removeActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        super.onCreate()
    }

    override fun initRepository() {
        val handler = NetworkHandler(this)
        val database = CampusDatabase.getInstance(this)
        contactRepository = ContactsRepositoryImpl(database.createContactsDao(), HttpApiFactory.retrofitClient(ContactsApi::class.java), handler)
        dynamicRepository = DynamicRepositoryImpl(DynamicApi(HttpApiFactory.retrofitClient(DynamicService::class.java)), database.createDynamicDao(), handler)
        mAttendanceRepository = AttendanceRepositoryImpl(HttpApiFactory.retrofitClient(AttendanceService::class.java), handler)
        mClassNoticeRepository = ClassNoticeRepositoryImpl(HttpApiFactory.retrofitClient(ClassNoticeService::class.java), handler)
        mMessageRepository = MessageRepositoryImpl(HttpApiFactory.retrofitClient(MessageService::class.java), handler)
        mRainbowRepository = RainbowRepositoryImpl(HttpApiFactory.retrofitClient(RainbowService::class.java), handler)
        mSchoolNoticeRepository = SchoolNoticeRepositoryImpl(HttpApiFactory.retrofitClient(SchoolNoticeService::class.java), handler)
        mSmsRepository = SmsRepositoryImpl(HttpApiFactory.retrofitClient(SmsService::class.java), handler)
        mUserRepository = UserRepositoryImpl(database.createLoginDao(), HttpApiFactory.retrofitClient(UserService::class.java), handler)
    }

    override fun initProxy() {
        CollectProxy.injectILogin(CollectProxyImpl(CollectPicture(mUserRepository), CollectVideo(mUserRepository)))
    }

    companion object {
        lateinit var instance: SmartCampusApplication
    }
}
