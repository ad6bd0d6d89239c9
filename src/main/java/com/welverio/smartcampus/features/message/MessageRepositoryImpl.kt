/*
 * Sends message and invitation requests to the server and turns each reply into an Either of a
 * Failure or a result. Every method builds its request with jsonRequest, gets a Retrofit Call from
 * api, checks handler.connected, then runs the call synchronously. The server's own result code,
 * not the HTTP status, decides the outcome. The only state is the two constructor dependencies, so
 * the methods do not depend on each other and can be called in any order. Because Call.execute
 * blocks, each method holds the calling thread until the server replies or the call throws.
 */
package com.welverio.smartcampus.features.message

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.Failure.NetworkError
import com.welverio.smartcampus.common.exception.Failure.ServerError
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.feature.message.MessageService
import com.welverio.smartcampus.common.feature.message.request.AgreeApplicationRequest
import com.welverio.smartcampus.common.feature.message.request.InviteParentRequest
import com.welverio.smartcampus.common.feature.message.request.InviteTeacherRequest
import com.welverio.smartcampus.common.feature.message.request.PageRequest
import com.welverio.smartcampus.common.feature.message.request.ShareLinkRequest
import com.welverio.smartcampus.common.feature.message.request.SmsInviteRequest
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.feature.user.request.PhoneRequest
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.jsonRequest
import retrofit2.Call

/**
 * api supplies one Call per request and handler.connected gates whether it runs; nothing else is
 * stored, so each call to a method is independent.
 */
class MessageRepositoryImpl
(private val api: MessageService, private val handler: NetworkHandler): MessageRepository{

    // The eight arguments go into InviteParentRequest in the order they are declared. Only server
    // code 200 gives Right, holding the Boolean from result.success().
    override fun inviteParent(
        classId: Long,
        className: String,
        phone: String,
        relation: String,
        schoolId: Long,
        studentName: String,
        teacherName: String,
        verificationCode: String
    ): Either<Failure, Boolean> {
        // The Call is built before connectivity is checked, so when offline it is created but
        // never executed.
        val call =
            api.inviteParent(jsonRequest(InviteParentRequest(classId, className, phone, relation, schoolId, studentName, teacherName, verificationCode)))

        // connected is matched against true, false and null. Null is treated like false and gives
        // NetworkError without touching the network.
        return when(handler.connected) {
            true -> try {
                // execute runs the request on the calling thread and can throw, for example on an
                // I/O failure or a body that cannot be parsed. Any such throw lands in the catch
                // below.
                val response = call.execute()
                // isSuccessful is Retrofit's check for an HTTP status from 200 to 299. For
                // example, HTTP 404 never reads the body and goes straight to the else branch.
                if(response.isSuccessful) {
                    // Each branch of the when uses return, which leaves inviteParent itself
                    // because let is inline. So the elvis after the lambda only takes effect when
                    // body() is null.
                    response.body()?.let { result ->
                        when (result.code) {
                            // For example, an HTTP 200 whose body carries code 505 becomes
                            // TokenExpiredError with the server's message. Any code other than
                            // 200, 400, 500 or 505 becomes CommonError.
                            200 -> return Either.Right(result.success())
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                // Catching Throwable means even a dropped connection during execute is reported as
                // ServerError. NetworkError comes only from the connectivity check above.
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // Follows the same flow and code mapping as inviteParent. The six arguments go into
    // InviteTeacherRequest in the order they are declared.
    override fun inviteTeacher(
        phone: String, sex: Int, schoolId: Long, teacherName: String, verificationCode: String, operator: String
    ): Either<Failure, Boolean> {
        val call =
            api.inviteTeacher(jsonRequest(InviteTeacherRequest(phone, sex, schoolId, teacherName, verificationCode, operator)))

        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            200 -> return Either.Right(result.success())
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // Sends no request body. Unlike the invite methods, code 200 returns result.data itself, so
    // Right can hold null when the reply carries no data.
    override fun getCustomerService(): Either<Failure, CustomerServiceInfo?> {
        val call: Call<Response<CustomerServiceInfo>> =
            api.getCustomerService()

        // The connectivity gate, code mapping and catch-all behave exactly as in inviteParent.
        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            200 -> return Either.Right(result.data)
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // page and pageSize are passed into PageRequest unchanged. Nothing here checks their range, so
    // zero or negative values go to the server as given.
    override fun getApplicantList(
        page: Int,
        pageSize: Int
    ): Either<Failure, List<Applicant>?> {
        val call: Call<Response<List<Applicant>>> =
            api.getApplicantList(jsonRequest(PageRequest(page, pageSize)))

        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            // data is passed through as is. A code 200 reply without data gives
                            // Right(null) rather than an empty list, so callers must handle both
                            // null and empty.
                            200 -> return Either.Right(result.data)
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // The reply is typed Response<String>, but only the Boolean from result.success() is returned
    // on code 200; the string data is not passed back.
    override fun getVerificationCode(
        phone: String
    ): Either<Failure, Boolean> {
        val call: Call<Response<String>> =
            api.getVerificationCode(jsonRequest(PhoneRequest(phone)))

        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            200 -> return Either.Right(result.success())
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // The nine arguments go into AgreeApplicationRequest in the order they are declared.
    // refuseApplication below sends the same request type, so changing its fields affects both
    // methods.
    override fun agreeApplication(
        classId: Long,
        className: String,
        phone: String,
        relation: String,
        schoolName: String,
        sex: String,
        userId: Long,
        userType: Int,
        studentName: String
    ): Either<Failure, Boolean> {
        val call =
            api.agreeApplication(jsonRequest(AgreeApplicationRequest(classId, className, phone, relation, schoolName, sex, userId, userType, studentName)))

        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            200 -> return Either.Right(result.success())
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // The argument order differs between the method and the request. The method takes userType
    // before schoolId, but SmsInviteRequest receives targetId, phone, schoolId, userType. Keep
    // that mapping when editing either side.
    override fun inviteUserBySms(
        targetId: Long,
        phone: String,
        userType: Int,
        schoolId: Long
    ): Either<Failure, Boolean> {
        // For example, inviteUserBySms(5, phone, 2, 9) builds SmsInviteRequest(5, phone, 9, 2).
        val call =
            api.inviteUserBySms(jsonRequest(SmsInviteRequest(targetId, phone, schoolId, userType)))

        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            200 -> return Either.Right(result.success())
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // targetId and userType go into ShareLinkRequest unchanged. As with getCustomerService, code
    // 200 returns the nullable data, so Right may hold null.
    override fun getShareInviteLink(
        targetId: Long, userType: Int
    ): Either<Failure, ShareContent?> {
        val call: Call<Response<ShareContent>> =
            api.getShareInviteLink(jsonRequest(ShareLinkRequest(targetId, userType)))

        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            // Any other server code still maps to the same Failure types as in the
                            // invite methods.
                            200 -> return Either.Right(result.data)
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            false, null -> Either.Left(NetworkError())
        }
    }

    // Takes only the fields it forwards and calls api.refuseApplication rather than
    // agreeApplication. The two endpoints differ even though they share a request type.
    override fun refuseApplication(
        className: String,
        phone: String,
        relation: String,
        userId: Long,
        userType: Int,
        studentName: String
    ): Either<Failure, Boolean> {
        // The refusal reuses the agree request with no class id, school name or sex.
        val call =
            api.refuseApplication(jsonRequest(AgreeApplicationRequest(0, className, phone, relation, String.empty(), String.empty(), userId, userType, studentName)))

        // The same gate applies: null or false connectivity gives NetworkError, and the request is
        // never executed.
        return when(handler.connected) {
            true -> try {
                val response = call.execute()
                if(response.isSuccessful) {
                    response.body()?.let { result ->
                        when (result.code) {
                            // A refusal counts as done only when the server reports code 200.
                            // Codes 400, 500 and 505 map to the same specific failures as
                            // everywhere else in this class.
                            200 -> return Either.Right(result.success())
                            500 -> return Either.Left(ServiceNotSupportError(result.message))
                            505 -> return Either.Left(TokenExpiredError(result.message))
                            400 -> return Either.Left(PermissionDeniedError(result.message))
                            else -> return Either.Left(CommonError(result.message))
                        }
                    } ?: Either.Left(ServerError())
                } else {
                    Either.Left(ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(ServerError())
            }
            // Both false and null are handled here, so every value of connected produces a result.
            false, null -> Either.Left(NetworkError())
        }
    }
}
