/*
 * Groups fifteen suspend calls that each send one request through the injected NetInterface inside
 * asyncWithDialog and return what that wrapper yields. Data flows from the caller's arguments to
 * the matching NetInterface method, and the raw response is handed back as typed by the caller.
 * The class holds no state besides the injected NetInterface, so the calls need no set order and
 * do not affect each other.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.asyncWithDialog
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
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponse
import javax.inject.Inject

/**
 * Every method here forwards one call to NetInterface inside asyncWithDialog on the given context,
 * and passes showDialog through unchanged. The result type comes from the UserOp parameter, whose
 * payload is CResponse<*>, so each method narrows it to the caller's U.
 */
open class UserRepo @Inject constructor(
        private val net: NetInterface
) : UserOp<NetworkResponse<CResponse<*>, CResponseErr>> {
    /**
     * The return type is inferred from asyncWithDialog rather than written out, so it has to stay
     * compatible with what UserOp declares for this override. U is picked by the caller and is not
     * checked against what the endpoint sends back.
     */
    override suspend fun <U> getAssociatedUser(context: Context, userId: Int, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        // Generic arguments are erased at runtime, so this cast only checks that the value is a
        // NetworkResponse. If U does not match the real payload, a ClassCastException shows up
        // later, where the caller reads the body, not on this line.
        net.getAssociatedUser(userId) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * Takes the same FamilyRequest as getFamilyNoShuttle below. The two differ only in which
     * NetInterface method receives it, so a change to one request shape affects both calls.
     */
    override suspend fun <U> getFamily(context: Context, familyRequest: FamilyRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getFamily(familyRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> getFamilyNoShuttle(context: Context, familyRequest: FamilyRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getFamilyNoShuttle(familyRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * userId goes to the server as is; zero or negative ids are not rejected here, so the server's
     * reply decides what happens.
     */
    override suspend fun <U> getPhotoList(context: Context, userId: Int, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getPhotoList(userId) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * The parameter is a student uid rather than a general user id, yet it is passed on unchanged
     * like the others.
     */
    override suspend fun <U> getRelation(context: Context, studentUid: Int, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getRelation(studentUid) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> getSchoolProductList(context: Context, schoolProduct: SchoolProductRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getSchoolProductList(schoolProduct) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> getTodoList(context: Context, todoRequest: TodoRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getTodoList(todoRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * The request object is handed over as received; any field checks happen in NetInterface or on
     * the server, not in this method.
     */
    override suspend fun <U> getUserFace(context: Context, userFaceRequest: UserFaceRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getUserFace(userFaceRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * identity is an Int sent without range checks, and the response payload type is again set
     * only by the caller's U.
     */
    override suspend fun <U> getUserInfo(context: Context, identity: Int, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.getUserInfo(identity) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> isTodayTemp(context: Context, todayTempRequest: TodayTempRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.isTodayTemp(todayTempRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * Write calls such as this one use the same wrapper as the read calls above. Showing the
     * dialog or not is up to the caller, through showDialog.
     */
    override suspend fun <U> modifyApply(context: Context, modifyApplyRequest: ModifyApplyRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.modifyApply(modifyApplyRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> modifyNickname(context: Context, modifyNicknameRequest: ModifyNicknameRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.modifyNickname(modifyNicknameRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    override suspend fun <U> modifyRelation(context: Context, modifyRelationRequest: ModifyRelationRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.modifyRelation(modifyRelationRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * As with every method here, a failure comes back inside the NetworkResponse that is returned,
     * typed with CResponseErr, rather than being handled in this class.
     */
    override suspend fun <U> relieveFamily(context: Context, relieveRequest: RelieveRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.relieveFamily(relieveRequest) as NetworkResponse<CResponse<U>, CResponseErr>
    }

    /**
     * The last override follows the same pattern: one request object, one NetInterface call, one
     * unchecked cast to the caller's U.
     */
    override suspend fun <U> verifyApply(context: Context, verifyApplyInfo: VerifyApplyRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?) = asyncWithDialog(context, showDialog) {
        net.verifyApply(verifyApplyInfo) as NetworkResponse<CResponse<U>, CResponseErr>
    }

}
