/*
 * Exposes the user repository to the UI by running each request in viewModelScope and handing the
 * repository's response to an optional listener, returning the launched Job. The start* methods
 * supply those listeners: on success they filter and store data in the public lists or in
 * LoginUser, persist user info and products through SPUtils, and post an outcome to a LiveData.
 * Any non-success response posts 1001 to errorResult. The start* methods return as soon as the
 * coroutine is launched, so callers must observe the LiveData rather than read the lists right
 * after the call. Product IDs are appended to LoginUser.schoolProductList, so a user-info call
 * with clearList true should come first.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.common.data.ModifyApplyRequest
import com.welverio.smartcampus.common.data.ModifyNicknameRequest
import com.welverio.smartcampus.common.data.ModifyRelationRequest
import com.welverio.smartcampus.common.data.RelieveRequest
import com.welverio.smartcampus.common.data.SchoolProductRequest
import com.welverio.smartcampus.common.data.TodayTempRequest
import com.welverio.smartcampus.common.data.TodoRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.data.UserFaceRequest
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.data.VerifyApplyRequest
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.UserOp
import com.welverio.smartcampus.repo.UserRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements UserOp with Job as the result type, so every request method returns the coroutine it
 * started; callers may cancel or join it. All coroutines die with the ViewModel's scope.
 */
open class UserViewModel(val userRepo: UserRepo) : ViewModel(), UserOp<Job> {

    /**
     * Every failed start* request posts the same code 1001, so an observer cannot tell which
     * request failed.
     */
    val errorResult: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val getAssociatedUserResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Carries the school id from the fetched user info, or 0 when the info or its schoolId is
     * null, ready to pass to startGetSchoolProductList.
     */
    val getUserInfoResult: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }

    val updateUserInfoResult: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }

    val getSchoolProductListResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val getFamilyResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val getPhotoListResult: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Replaced only by a non-empty filtered result; an empty or failed response leaves the
     * previous children in place.
     */
    val users: MutableList<User> = mutableListOf()

    val photoList: MutableList<User> = mutableListOf()

    val familyList: MutableList<FamilyRequest.Family> = mutableListOf()

    /**
     * 获取当前选中的孩子
     */
    val currentChild: User? get() = LiveDataBus.get<User>("key_switch").value

    /**
     * 获取当前用户所有孩子
     */
    suspend fun startGetAssociatedUser(context: Context) {
        // showDialog is not passed, so the interface default applies. The listener runs inside the
        // launched coroutine on viewModelScope's main dispatcher, which is why it can set
        // LiveData.value directly.
        getAssociatedUser<List<User>>(context, LoginUser.getUserId().toInt()) {
            if (it is NetworkResponse.Success) {
                // Keeps entries with job 1 and a non-zero classId. For example, given (job 1,
                // classId 5), (job 1, classId 0) and (job 2, classId 5), only the first survives.
                // If data is null, students is null and the result is false.
                val students = it.body.data?.filter { student -> student.job == 1 && student.classId != 0L }
                if (!students.isNullOrEmpty()) {
                    users.clear()
                    users.addAll(students)
                    getAssociatedUserResult.value = true
                } else {
                    getAssociatedUserResult.value = false
                }
            } else {
                errorResult.value = 1001
            }
        }
    }

    /**
     * 用户信息
     */
    suspend fun startGetUserInfo(context: Context, identity: Int, clearList: Boolean = true) {
        getUserInfo<UserInfo>(context, identity) {
            if (it is NetworkResponse.Success) {
                // LoginUser.userInfo is shared app-wide state, so every screen reading it sees
                // this response, including a null body.
                LoginUser.userInfo = it.body.data
                SPUtils.putObjectAsync("key_user_info", LoginUser.userInfo)
                // Clearing here is what keeps startGetSchoolProductList's append from piling up
                // product IDs across repeated loads. Pass false to keep the current list.
                if (clearList) LoginUser.schoolProductList.clear()
                getUserInfoResult.value = LoginUser.userInfo?.schoolId ?: 0L
            } else {
                errorResult.value = 1001
            }
        }
    }

    /**
     * 刷新用户信息
     */
    suspend fun startUpdateUserInfo(context: Context, identity: Int, clearList: Boolean = true) {
        // Same flow as startGetUserInfo, but it posts to updateUserInfoResult so a refresh can be
        // observed separately from the first load.
        getUserInfo<UserInfo>(context, identity) {
            if (it is NetworkResponse.Success) {
                LoginUser.userInfo = it.body.data
                SPUtils.putObjectAsync("key_user_info", LoginUser.userInfo)
                if (clearList) LoginUser.schoolProductList.clear()
                updateUserInfoResult.value = LoginUser.userInfo?.schoolId ?: 0L
            } else {
                errorResult.value = 1001
            }
        }
    }

    /**
     * 获取校园当前所有产品
     */
    suspend fun startGetSchoolProductList(context: Context, schoolId: Long?) {
        getSchoolProductList<List<Int>>(context, SchoolProductRequest(schoolId)) {
            if (it is NetworkResponse.Success) {
                // Appends rather than replaces. The list is emptied only by the user-info calls
                // above with clearList true.
                it.body.data?.let { products -> LoginUser.schoolProductList.addAll(products) }

                // Persists the raw response data, which may be null, independently of the
                // in-memory append above.
                SPUtils.putObjectAsync("key_user_face", it.body.data)

                // Reports true whenever the request succeeds, even if data was null and nothing
                // was added.
                getSchoolProductListResult.value = true
            } else {
                errorResult.value = 1001
            }
        }
    }

    suspend fun startGetFamily(context: Context) {
        // Queries with the selected child's roleUid read from LiveDataBus, or 0 when no child is
        // selected, through the NoShuttle variant of the family request.
        getFamilyNoShuttle<List<FamilyRequest.Family>>(context, FamilyRequest(currentChild?.roleUid ?: 0)) {
            if (it is NetworkResponse.Success) {
                val family = it.body.data

                // A null body posts nothing, so observers get neither true nor false; only a
                // non-null list decides the result.
                if (family != null) {
                    if (family.isNotEmpty()) {
                        familyList.clear()
                        familyList.addAll(family)
                        getFamilyResult.value = true
                    } else {
                        getFamilyResult.value = false
                    }
                }
            } else {
                errorResult.value = 1001
            }
        }
    }

    suspend fun startGetPhotoList(context: Context) {
        // Uses the logged-in user's id, not the selected child, and stores the users returned as
        // photoList.
        getPhotoList<List<User>>(context, LoginUser.getUserId().toInt()) {
            if (it is NetworkResponse.Success) {
                val photos = it.body.data
                // Null and empty are treated alike: false is posted and the previous photoList is
                // kept.
                if (!photos.isNullOrEmpty()) {
                    photoList.clear()
                    photoList.addAll(photos)
                    getPhotoListResult.value = true
                } else {
                    getPhotoListResult.value = false
                }
            } else {
                errorResult.value = 1001
            }
        }
    }

    /**
     * Each override follows one pattern: launch in viewModelScope, await the repository call, then
     * pass the response to the listener. With a null listener the request still runs but its
     * response is discarded.
     */
    override suspend fun <U : Any?> getAssociatedUser(
            context: Context,
            userId: Int,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getAssociatedUser<U>(context, userId, showDialog))
    }

    /**
     * This class does not call it itself; the start* family flow uses getFamilyNoShuttle instead.
     */
    override suspend fun <U : Any?> getFamily(
            context: Context,
            familyRequest: FamilyRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getFamily<U>(context, familyRequest, showDialog))
    }

    override suspend fun <U : Any?> getFamilyNoShuttle(
            context: Context,
            familyRequest: FamilyRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getFamilyNoShuttle<U>(context, familyRequest, showDialog))
    }

    override suspend fun <U : Any?> getPhotoList(
            context: Context,
            userId: Int,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getPhotoList<U>(context, userId, showDialog))
    }

    /**
     * Not used by any start* method here. Callers supply their own listener and handle success and
     * error themselves, since nothing posts to errorResult.
     */
    override suspend fun <U : Any?> getRelation(
            context: Context,
            studentUid: Int,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getRelation<U>(context, studentUid, showDialog))
    }

    override suspend fun <U : Any?> getSchoolProductList(
            context: Context,
            schoolProduct: SchoolProductRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getSchoolProductList<U>(context, schoolProduct, showDialog))
    }

    /**
     * Like the other wrappers without a start* counterpart, this updates no list or LiveData in
     * this class.
     */
    override suspend fun <U : Any?> getTodoList(
            context: Context,
            todoRequest: TodoRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getTodoList<U>(context, todoRequest, showDialog))
    }

    override suspend fun <U : Any?> getUserFace(
            context: Context,
            userFaceRequest: UserFaceRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getUserFace<U>(context, userFaceRequest, showDialog))
    }

    override suspend fun <U : Any?> getUserInfo(
            context: Context,
            identity: Int,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.getUserInfo<U>(context, identity, showDialog))
    }

    /**
     * The listener receives the repository's NetworkResponse unchanged, so callers must check for
     * Success themselves.
     */
    override suspend fun <U : Any?> isTodayTemp(
            context: Context,
            todayTempRequest: TodayTempRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.isTodayTemp<U>(context, todayTempRequest, showDialog))
    }

    override suspend fun <U : Any?> modifyApply(
            context: Context,
            modifyApplyRequest: ModifyApplyRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.modifyApply<U>(context, modifyApplyRequest, showDialog))
    }

    override suspend fun <U : Any?> modifyNickname(
            context: Context,
            modifyNicknameRequest: ModifyNicknameRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.modifyNickname<U>(context, modifyNicknameRequest, showDialog))
    }

    override suspend fun <U : Any?> modifyRelation(
            context: Context,
            modifyRelationRequest: ModifyRelationRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.modifyRelation<U>(context, modifyRelationRequest, showDialog))
    }

    /**
     * Unlike startGetFamily, nothing here refreshes familyList, so a caller that needs current
     * data must call startGetFamily again after a successful response.
     */
    override suspend fun <U : Any?> relieveFamily(
            context: Context,
            relieveRequest: RelieveRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.relieveFamily<U>(context, relieveRequest, showDialog))
    }

    /**
     * The request object is forwarded untouched; any validation of it happens in the repository,
     * not here.
     */
    override suspend fun <U : Any?> verifyApply(
            context: Context,
            verifyApplyInfo: VerifyApplyRequest,
            showDialog: Boolean,
            responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = viewModelScope.launch {
        responseListener?.invoke(userRepo.verifyApply<U>(context, verifyApplyInfo, showDialog))
    }
}
