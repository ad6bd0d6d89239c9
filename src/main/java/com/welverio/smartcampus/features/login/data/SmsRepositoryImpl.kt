/*
 * Requests an SMS verification code for a phone number and turns the outcome into an Either. Right
 * carries the body's success value and Left carries one of several Failure types. Connectivity is
 * checked first, and only a connected handler leads to the request being executed.
 */
package com.welverio.smartcampus.features.login.data

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.user.SmsRepository
import com.welverio.smartcampus.common.feature.user.SmsService
import com.welverio.smartcampus.common.feature.user.request.PhoneRequest
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.jsonRequest

class SmsRepositoryImpl(private val api: SmsService, private val handler: NetworkHandler) : SmsRepository {


    override fun getVerificationCode(phone: String): Either<Failure, Boolean> {
        // The call is built before the connectivity check but executed only in the connected
        // branch.
        val response = api.getVerificationCode(
            jsonRequest(
                PhoneRequest(phone)
            )
        )
        // A null connected value counts as offline and yields NetworkError.
        return when (handler.connected) {
            true -> {
                try {
                    val serverResponse = response.execute()
                    when (serverResponse.isSuccessful) {
                        true -> {
                            val body: Response<*>? = serverResponse.body()
                            when {
                                body == null -> Either.Left(Failure.ServerError())
                                body.code == 200 -> Either.Right(body.success())
                                else -> {
                                    // Non-200 body codes map to typed errors that carry the server
                                    // message. For example, code 505 gives TokenExpiredError and
                                    // an unlisted code such as 403 gives CommonError.
                                    when (body.code) {
                                        500 -> Either.Left(ServiceNotSupportError(body.message))
                                        505 -> Either.Left(TokenExpiredError(body.message))
                                        400 -> Either.Left(PermissionDeniedError(body.message))
                                        else -> Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // An HTTP-level failure and a missing body both collapse into ServerError.
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (throwable: Throwable) {
                    // Any exception from executing or reading the response is logged and reported
                    // as ServerError instead of being thrown.
                    throwable.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }

            false, null -> Either.Left(Failure.NetworkError())
        }
    }
}
