/*
 * Holds the logged-in user's school and temperature check-in state and turns three repository
 * calls into LiveData signals for the screen. Each public start method calls its SchoolOp
 * override. The override launches a coroutine in viewModelScope, awaits the SchoolRepo response
 * and hands it to a listener. That listener updates private fields and then posts to LiveData.
 * School identity is read from and written to LoginUser, not stored here. Only the temperature
 * call reports failures, through errorResult; the list and admin calls do nothing on non-success
 * responses.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welverio.smartcampus.common.data.SchoolAdmin
import com.welverio.smartcampus.common.data.SchoolInfo
import com.welverio.smartcampus.common.data.TodayTempTeacherRequest
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.features.login.utils.encodePhone
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.SchoolOp
import com.welverio.smartcampus.repo.SchoolRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SchoolViewModel(private val schoolRepo: SchoolRepo) : ViewModel(), SchoolOp<Job> {

    /**
     * 是否需要显示体温打卡入口
     */
    private var needShowTemp = false

    /**
     * 注意，此字段代表的是老师是否要打卡！
     */
    private var todayTemp = 0
    /**
     * Created lazily on first access; receives 1001 when the teacher temperature request does not
     * succeed.
     */
    val errorResult by lazy { MutableLiveData<Int>() }
    val getSchoolInfoListResult by lazy { MutableLiveData<Boolean>() }
    val getSchoolAdminResult by lazy { MutableLiveData<String>() }
    val getTodayTempTeacherResult by lazy { MutableLiveData<Boolean>() }

    /**
     * 用户统一打卡状态
     */
    private var tempType: Int = -1
    /**
     * Replaced only by a successful fetch that returns more than one school; schools returns this
     * same list object, so later fetches change what earlier callers hold.
     */
    private val schoolInfoList = ArrayList<SchoolInfo>()
    fun getSchoolName() = LoginUser.getSchool()
    val school: SchoolInfo
        get() = SchoolInfo(LoginUser.getSchool(), LoginUser.getSchoolId())
    val schools: List<SchoolInfo>
        get() = schoolInfoList

    /**
     * Linear scan comparing each sid with the current school id; for sids [3, 7] and current id 7
     * the result is 1.
     */
    val currentSchoolIndex: Int
        get() {
            var index = 0
            val iterator = schoolInfoList.iterator()
            while (iterator.hasNext()) {
                // sid is widened to Long to match LoginUser.getSchoolId(); -1 means the current school
                // is not in the stored list, as before any successful fetch.
                if (iterator.next().sid.toLong() == LoginUser.getSchoolId()) {
                    return index
                }
                index++
            }
            return -1
        }

    fun getTempType(): Int = tempType

    fun getTodayTemp(): Int = todayTemp

    fun isNeedShowTemp(): Boolean = needShowTemp

    /**
     * Both branches clear userType, but refreshUserInfo is only called when an existing UserInfo
     * was modified, not when a new one is created with just the school id.
     */
    fun switchSchool(school: SchoolInfo) {
        if (LoginUser.userInfo == null) {
            LoginUser.userInfo = UserInfo().apply {
                schoolId = school.sid
                userType = null
            }
        } else {
            LoginUser.userInfo?.let {
                it.schoolId = school.sid
                it.userType = null
            }
            LoginUser.refreshUserInfo()
        }
    }

    /**
     * User and school ids are narrowed from Long to Int to build the request.
     */
    suspend fun startGetTodayTempTeacher(context: Context) {
        getTodayTempTeacher<Int>(
            context,
            TodayTempTeacherRequest(LoginUser.getUserId().toInt(), LoginUser.getSchoolId().toInt())
        ) {
            when (it) {
                is NetworkResponse.Success -> {
                    // Data is read as a nullable Int; only the value 1 counts as the teacher
                    // needing to check in.
                    val cResponse = (it.body as CResponse<*>).data as Int?
                    if (cResponse != null && cResponse == 1) {
                        tempType = 2
                        todayTemp = 1
                        needShowTemp = true
                    } else {
                        tempType = -1
                        todayTemp = 0
                        needShowTemp = false
                    }
                    // Sub-permission 15 overrides tempType to 4 but leaves todayTemp as set above,
                    // so data 0 with the permission gives tempType 4, todayTemp 0 and needShowTemp
                    // true.
                    if (LoginUser.hasSubPermissionOrAdmin(15)) {
                        tempType = 4
                        needShowTemp = true
                    }
                    // Posted only on success and always true; observers read the three fields
                    // through the getters afterwards.
                    getTodayTempTeacherResult.value = true
                }
                else -> {
                    errorResult.value = 1001
                    tempType = -1
                    todayTemp = 0
                    needShowTemp = false
                }
            }
        }
    }

    suspend fun startGetSchoolInfoList(context: Context) {
        getSchoolInfoList<List<SchoolInfo>>(context) {
            when (it) {
                is NetworkResponse.Success -> {
                    val cResponse = (it.body as CResponse<List<SchoolInfo>?>).data
                    if (cResponse != null) {
                        // A one-school or empty response keeps the previous list and posts false,
                        // for example size 1 gives false; null data posts nothing at all.
                        if (cResponse.size > 1) {
                            schoolInfoList.clear()
                            schoolInfoList.addAll(cResponse)
                            getSchoolInfoListResult.value = true
                        } else {
                            getSchoolInfoListResult.value = false
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    suspend fun startGetSchoolAdmin(context: Context) {
        getSchoolAdmin<SchoolAdmin>(context, LoginUser.getSchoolId().toInt()) {
            when (it) {
                is NetworkResponse.Success -> {
                    val cResponse = (it.body as CResponse<SchoolAdmin?>).data
                    if (cResponse != null) {
                        // Name and encoded phone are joined with no separator.
                        getSchoolAdminResult.value =
                                cResponse.name + cResponse.phone.encodePhone()
                    }
                }
                else -> {
                }
            }
        }
    }

    override suspend fun <U> getTodayTempTeacher(
        context: Context,
        todayTempTeacher: TodayTempTeacherRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ) = viewModelScope.launch {
        val response =
            schoolRepo.getTodayTempTeacher<U>(context, todayTempTeacher, showDialog)
        responseListener?.invoke(response)
    }

    override suspend fun <U> getSchoolInfoList(
        context: Context,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ) = viewModelScope.launch {
        // The caller chooses U; the start method passes List<SchoolInfo> and then casts the body
        // to match.
        val response = schoolRepo.getSchoolInfoList<U>(context, showDialog)
        responseListener?.invoke(response)
    }

    override suspend fun <U> getSchoolAdmin(
        context: Context,
        sid: Int,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ) = viewModelScope.launch {
        // sid comes from the caller; startGetSchoolAdmin passes the current school id narrowed to
        // Int.
        val response = schoolRepo.getSchoolAdmin<U>(context, sid, showDialog)
        responseListener?.invoke(response)
    }
}
