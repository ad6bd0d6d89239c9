/*
 * Sets up the app process: the constructor publishes the instance for global access, then onCreate
 * adds a CSV disk logger, runs the open initRepository and initProxy hooks that subclasses fill
 * in, and finally initialises Utils and DeviceUtil with this context.
 */
package com.welverio.smartcampus.common.base

import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.dynamic.DynamicRepository
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.feature.user.SmsRepository
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.common.utils.Utils
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger

/**
 * @description 应用Application 基类
 * @package com.welverio.smartcampus.common.base
 */
open class BaseApplication : com.wellarel.code.BaseApplication() {

    /**
     * Each repository is lateinit and must be assigned by a subclass, normally in initRepository;
     * reading one that was never assigned throws UninitializedPropertyAccessException.
     */
    lateinit var contactRepository: ContactsRepository
    lateinit var dynamicRepository: DynamicRepository
    lateinit var mAttendanceRepository: AttendanceRepository
    lateinit var mClassNoticeRepository: ClassNoticeRepository
    lateinit var mMessageRepository: MessageRepository
    lateinit var mRainbowRepository: RainbowRepository
    lateinit var mSchoolNoticeRepository: SchoolNoticeRepository
    lateinit var mSmsRepository: SmsRepository
    lateinit var mUserRepository: UserRepository

    /**
     * Set during construction, so get() already works before onCreate runs.
     */
    init {
        instance = this
    }

    /**
     * Utils and DeviceUtil are initialised only after both hooks, so code in initRepository or
     * initProxy must not rely on them.
     */
    override fun onCreate() {
        super.onCreate()
        initLogger()
        initRepository()
        initProxy()
        initUtils()
    }

    private fun initLogger() {
        // 磁盘日志初始化
        Logger.addLogAdapter(DiskLogAdapter(CsvFormatStrategy.newBuilder()
            .tag(LOG_TAG).build()))
    }

    private fun initUtils() {
        Utils.init(this)
        DeviceUtil.init(this)
    }

    /**
     * Empty hook run after initRepository; subclasses override it.
     */
    open fun initProxy() {

    }

    /**
     * 初始化数据仓库
     */
    open fun initRepository() {
    }



    companion object {
        // 全局 Context
        lateinit var instance: BaseApplication

        // 访问实例，未初始化时抛出异常
        fun get(): BaseApplication {
            return instance
        }
    }


}
