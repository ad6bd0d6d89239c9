/*
 * Declares the contract for user and family operations that callers run from coroutines. Every
 * method is suspend, takes an Android Context, a request object or an Int id, a showDialog flag
 * and an optional response listener. Every method returns the type parameter T chosen by the
 * implementing class. The listener's payload type U is picked per call, so one implementation can
 * serve replies of different shapes while its return type stays fixed.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.common.data.ModifyApplyRequest
import com.welverio.smartcampus.common.data.ModifyNicknameRequest
import com.welverio.smartcampus.common.data.ModifyRelationRequest
import com.welverio.smartcampus.common.data.RelieveRequest
import com.welverio.smartcampus.common.data.SchoolProductRequest
import com.welverio.smartcampus.common.data.TodayTempRequest
import com.welverio.smartcampus.common.data.TodoRequest
import com.welverio.smartcampus.common.data.UserFaceRequest
import com.welverio.smartcampus.common.data.VerifyApplyRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

/**
 * T belongs to the interface and is the return type of every method, while each method declares
 * its own U, so nothing ties the listener's payload type to T.
 */
interface UserOp<T> {
    /**
     * getFamily and getFamilyNoShuttle have identical signatures, so only the chosen method name
     * decides which one a caller runs.
     */
    suspend fun <U> getFamily(
        context: Context,
        familyRequest: FamilyRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getFamilyNoShuttle(
        context: Context,
        familyRequest: FamilyRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * The listener defaults to null, so callers may leave it out and use only the returned T.
     */
    suspend fun <U> getTodoList(
        context: Context,
        todoRequest: TodoRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> modifyApply(
        context: Context,
        modifyApplyRequest: ModifyApplyRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> modifyNickname(
        context: Context,
        modifyNicknameRequest: ModifyNicknameRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> modifyRelation(
        context: Context,
        modifyRelationRequest: ModifyRelationRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * This parameter is named verifyApplyInfo rather than following the request naming used
     * elsewhere, so callers passing it as a named argument must use this name.
     */
    suspend fun <U> verifyApply(
        context: Context,
        verifyApplyInfo: VerifyApplyRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> relieveFamily(
        context: Context,
        relieveRequest: RelieveRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * This method defaults showDialog to false, as do getSchoolProductList, getPhotoList and
     * getUserInfo, while the other eleven default it to true, so omitting the flag yields
     * different values across methods.
     */
    suspend fun <U> getAssociatedUser(
        context: Context,
        userId: Int,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getSchoolProductList(
        context: Context,
        schoolProduct: SchoolProductRequest,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> isTodayTemp(
        context: Context,
        todayTempRequest: TodayTempRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getUserFace(
        context: Context,
        userFaceRequest: UserFaceRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getPhotoList(
        context: Context,
        userId: Int,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    suspend fun <U> getUserInfo(
        context: Context,
        identity: Int,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * This method takes a bare Int id like getAssociatedUser, getPhotoList and getUserInfo, yet
     * defaults showDialog to true, unlike those three.
     */
    suspend fun <U> getRelation(
        context: Context,
        studentUid: Int,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T
}
