/*
 * Implements the user repository on top of a local DAO (active login token plus cached teacher and
 * parent profiles), a Retrofit service, and a connectivity check. Most remote methods build a
 * request object, turn it into a JSON body with jsonRequest, and pass the resulting Call to the
 * private request helper. That helper executes the call synchronously, blocking the calling
 * thread, and runs a lambda on the parsed body. The lambda maps response code 200 to Either.Right
 * and any other code to a Failure through error. Password login and logout also write the DAO and
 * LoginUser, so local session state changes together with the server calls.
 */
package com.welverio.smartcampus.features.login.data

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.extensions.encode
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.message.request.PageRequest
import com.welverio.smartcampus.common.feature.user.UserDao
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.UserService
import com.welverio.smartcampus.common.feature.user.request.ChangePasswordRequest
import com.welverio.smartcampus.common.feature.user.request.FeedbackRequest
import com.welverio.smartcampus.common.feature.user.request.LoginRequest
import com.welverio.smartcampus.common.feature.user.request.PhoneRequest
import com.welverio.smartcampus.common.feature.user.request.PictureRequest
import com.welverio.smartcampus.common.feature.user.request.RegisterRequest
import com.welverio.smartcampus.common.feature.user.request.SupplementRegisterRequest
import com.welverio.smartcampus.common.feature.user.request.UpdateAvatarRequest
import com.welverio.smartcampus.common.feature.user.request.UpdatePhoneRequest
import com.welverio.smartcampus.common.feature.user.request.VerifyRequest
import com.welverio.smartcampus.common.feature.user.request.VideoRequest
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.feature.user.response.UserDailyPhotos
import com.welverio.smartcampus.common.feature.user.response.UserInfo
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.jsonRequest
import retrofit2.Call

/**
 * The DAO holds local session state, the service issues the HTTP calls, and networkHandler decides
 * whether any call is attempted.
 */
class UserRepositoryImpl(private val dao: UserDao, private val api: UserService, private val networkHandler: NetworkHandler) :
    UserRepository {

    /**
     * Reads straight from the DAO without touching the network, so it returns null when no token
     * is marked active.
     */
    override fun loadUserToken(): UserToken? {
        return dao.getActiveUser()
    }

    override fun login(account: String, deviceId: String, password: String): Either<Failure, UserToken> {
        TODO("not implemented")
    }

    override fun loginWithVerificationCode(phone: String, hardwareId: String, code: String): Either<Failure, UserToken> {
        TODO("not implemented")
    }

    override fun checkPhoneStatus(phone: String): Either<Failure, Int> {
        // Inside the lambda the receiver is the Response, so code and data are its fields. A body
        // with code 200 and no data yields Right(0).
        return request(api.checkPhoneStatus(PhoneRequest(phone).jsonRequest())) {
            if (code == 200) {
                Either.Right(data ?: 0)
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun verifyCode(phoneNumber: String, code: String): Either<Failure, Boolean> {
        return request(api.verifyCode(VerifyRequest(phoneNumber, code).jsonRequest())) {
            // this.code is required here because the method's own code parameter would otherwise
            // shadow the response's numeric code inside the lambda.
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun changePassword(newPassword: String, phone: String, verifyCode: String): Either<Failure, Boolean> {
        // The password is encoded before sending. The request constructor takes phone first,
        // unlike this method's parameter order.
        return request(api.changePassword(ChangePasswordRequest(phone, newPassword.encode(), verifyCode).jsonRequest())) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun logout(): Either<Failure, Boolean> {
        // Local state is cleared before the server call, so the user is logged out on the device
        // even if the request below returns a NetworkError or ServerError.
        dao.disableUserToken()
        LoginUser.clearUserInfo()
        return request(
            api.logout()
        ) {
            if (this.code == 200){
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun feedback(content: String): Either<Failure, Boolean> {
        return request(api.feedback(FeedbackRequest(content).jsonRequest())) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }



    /**
     * Teachers and parents are answered from the DAO cache without a network call; only other
     * users reach the server. For a teacher this yields UserInfo(null, 0, 1, cached teacher info).
     */
    override fun getUserInfo(): Either<Failure, UserInfo?> {
        val userId = LoginUser.getUserId()
        if (LoginUser.isTeacher()) {
            return Either.Right(UserInfo(null,0,1,dao.queryTeacherInfo(userId)))
        } else if (LoginUser.isParent()) {
            return Either.Right(UserInfo(dao.queryParentInfo(userId),1,1,null))
        } else {
            return request(api.getUserInfo()) {
                if (this.code == 200) {
                    // Caches the profile that matches the role flag. If a flag is set but its
                    // profile is null, the !! throws inside request's try block and the caller
                    // receives a ServerError.
                    data?.let {
                        if (it.isTeacher) {
                            dao.insertTeacherInfo(it.teacher!!)
                        } else if (it.isParent) {
                            dao.insertParentInfo(it.parent!!)
                        }
                    }
                    // A 200 response with no data still yields Right(null), and nothing is cached.
                    Either.Right(data)
                } else {
                    Either.Left(error(this))
                }
            }
        }
    }

    /**
     * Page and pageSize are forwarded unchanged in the JSON body. A 200 without data returns
     * Right(null) rather than an empty list.
     */
    override fun getUserPhotoList(page: Int, pageSize: Int): Either<Failure, List<UserDailyPhotos>?> {
        return request(api.getUserPhotoList(PageRequest(page, pageSize).jsonRequest())) {
            if (this.code == 200) {
                Either.Right(this.data)
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun updatePhone(
        account: String,
        phone: String,
        verificationCode: String
    ): Either<Failure, Boolean> {
        return request(api.updatePhone(UpdatePhoneRequest(account, phone, verificationCode).jsonRequest())) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    /**
     * Never fails; an absent active token is reported as Right(null).
     */
    override fun loadActiveUser(): Either<Failure, UserToken?> {
        return Either.Right(dao.getActiveUser())
    }


    /**
     * Sends the encoded password together with the phone and avatar URL. The result is whatever
     * success() reports on a 200 response.
     */
    override fun register(phone: String, avatarUrl: String, password: String): Either<Failure, Boolean> {
        return request(
            api.register(
                RegisterRequest(phone, password.encode(), avatarUrl).jsonRequest()
            )
        ) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    /**
     * Same flow as register, but posts to the supplementary registration endpoint.
     */
    override fun supplementRegister(
        phone: String,
        avatarUrl: String,
        password: String
    ): Either<Failure, Boolean> {
        return request(
            api.supplementRegister(
                SupplementRegisterRequest(phone, password.encode(), avatarUrl).jsonRequest()
            )
        ) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun collectPicture(url: String): Either<Failure, Boolean> {
        return request(
            api.collectPicture(
                PictureRequest(url).jsonRequest()
            )
        ) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    /**
     * Cover and video URLs are sent together in one request body.
     */
    override fun collectVideo(coverUrl: String, videoUrl: String): Either<Failure, Boolean> {
        return request(
            api.collectVideo(
                VideoRequest(coverUrl,videoUrl).jsonRequest()
            )
        ) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    /**
     * Sends the encoded password, and schoolId may be null. On a 200 response with a token, the
     * token is flagged active and the old token is disabled before the new one is inserted.
     * Reversing that order would let disableUserToken act on the freshly stored token.
     */
    override fun loginWithPassword(phone: String, hardwareId: String, password: String, schoolId: Long?): Either<Failure, UserToken?> {
        return request(api.loginWithPassword(LoginRequest(phone, hardwareId, password.encode(),schoolId).jsonRequest())) {
            if (this.code == 200) {
                this.data?.let {
                    it.active = true
                    dao.disableUserToken()
                    dao.insertUserToken(it)
                }
                // Returns Right(null) if the server omitted the token; in that case nothing was
                // stored.
                Either.Right(this.data)
            } else {
                Either.Left(error(this))
            }
        }

    }

    /**
     * Posts to the updateAvatar endpoint with the account and new URL.
     */
    override fun saveAvatar(account: String, avatarUrl: String): Either<Failure, Boolean> {
        return request(api.updateAvatar(
            UpdateAvatarRequest(account, avatarUrl).jsonRequest()
        )) {
            if (this.code == 200) {
                Either.Right(this.success())
            } else {
                Either.Left(error(this))
            }
        }
    }

    override fun getSchoolList(): Either<Failure, List<School>?> {
        return request(api.getSchoolList()) {
            if (this.code == 200) {
                Either.Right(this.data)
            } else {
                Either.Left(error(this))
            }
        }
    }

    /**
     * Runs the call when the network is connected; a missing body, an unsuccessful
     * HTTP status or any exception ends as a server error.
     */
    private inline fun <T, R> request(
        call: Call<Response<T>>,
        transform: Response<T>.() -> Either<Failure, R>
    ): Either<Failure, R> {
        // connected is nullable; null is handled like false and gives a NetworkError without
        // executing the call.
        return when (networkHandler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    // transform runs inside the try block, so exceptions thrown by DAO writes in a
                    // caller's lambda also end as a ServerError. A null body gives the same
                    // result.
                    true -> response.body()?.transform() ?: Either.Left(Failure.ServerError())
                    false -> Either.Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Either.Left(Failure.ServerError())
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /** Maps a non-200 response code to its failure type. */
    private fun error(response: Response<*>): Failure {
        // For example, a response with code 505 becomes TokenExpiredError carrying the server's
        // message, and any unlisted code such as 401 becomes CommonError.
        return when (response.code) {
            500 -> ServiceNotSupportError(response.message)
            505 -> TokenExpiredError(response.message)
            400 -> PermissionDeniedError(response.message)
            else -> CommonError(response.message)
        }
    }
}
