/*
 * Wraps the school-notice service endpoints as blocking calls that return Either<Failure, T>
 * instead of throwing. Each method wraps its arguments in a request object, turns it into a JSON
 * body with jsonRequest, and gets a call from the injected service. It runs that call only when
 * the NetworkHandler reports a connection. Every reply goes through the same checks: a thrown
 * error, a non-2xx HTTP status or an empty body becomes Failure.ServerError. Otherwise the code
 * field inside the body picks between the success value and a typed error that carries the
 * server's message.
 */
package com.welverio.smartcampus.extensions.schoolnotice

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeService
import com.welverio.smartcampus.common.feature.schoolnotice.request.ListRequest
import com.welverio.smartcampus.common.feature.schoolnotice.request.NoticeReadRequest
import com.welverio.smartcampus.common.feature.schoolnotice.request.NoticeRequest
import com.welverio.smartcampus.common.feature.schoolnotice.request.PublishNoticeRequest
import com.welverio.smartcampus.common.feature.schoolnotice.response.NoticeReadStatus
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNoticeDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.jsonRequest

/**
 * Holds only the two constructor dependencies and keeps no state between calls, so its methods can
 * be called in any order and any number of times.
 */
class SchoolNoticeRepositoryImpl(private val api: SchoolNoticeService, private val handler: NetworkHandler) :
    SchoolNoticeRepository {
    /**
     * PublishNoticeRequest takes type before images, unlike this method's parameter order, so the
     * arguments are reordered when building it. The nullable images and visibleClasses are
     * forwarded as they are.
     */
    override fun publishNotice(
        title: String,
        content: String,
        images: List<String>?,
        type: Int,
        visibleClasses: List<Long>?
    ): Either<Failure, Boolean> {
        // The call is built before the connectivity check, outside the try block
        val call =
            api.publish(
                jsonRequest(
                    PublishNoticeRequest(
                        title,
                        content, type, images, visibleClasses
                    )
                )
            )
        // connected is a nullable Boolean, so the when needs a branch for null as well as true and
        // false.
        return when (handler.connected) {
            true -> {
                try {
                    // execute runs the request synchronously, blocking the calling thread until a
                    // reply arrives or an exception is thrown.
                    val response = call.execute()
                    // isSuccessful covers only the HTTP status (2xx). The application-level result
                    // is read from the body's code below.
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            // A 2xx reply with no parseable body cannot be classified, so it is
                            // reported as a generic server error.
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                // These are codes inside the body, separate from the HTTP status.
                                // For example, HTTP 200 with body code 505 gives
                                // TokenExpiredError, and body code 400 gives
                                // PermissionDeniedError; both carry res.message. Any code not
                                // listed, such as 401, falls to CommonError.
                                when (res.code) {
                                    // The Right value is whatever res.success() reports, not the
                                    // HTTP outcome.
                                    200 -> Either.Right(res.success())
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        // A non-2xx HTTP status discards the body and its message, so the caller
                        // gets no server text in this case.
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    // Any Throwable, including I/O and parsing errors, is printed and turned into
                    // ServerError rather than rethrown, so callers only ever see Either here.
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            // An unknown connection state (null) is treated like being offline, and the request is
            // never executed.
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Same flow as publishNotice. The Right value is res.success() for the given notice id.
     */
    override fun deleteNotice(noticeId: Long): Either<Failure, Boolean> {
        val call = api.deleteNotice(jsonRequest(NoticeRequest(noticeId)))
        return when (handler.connected) {
            true -> {
                try {
                    val response = call.execute()
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                when (res.code) {
                                    200 -> Either.Right(res.success())
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * page and pageSize go to the server unchecked. On body code 200 the Right may hold null if
     * the body has no data, which callers must tell apart from a Left.
     */
    override fun getNoticeList(page: Int, pageSize: Int): Either<Failure, List<SchoolNotice>?> {
        val call = api.noticeList(jsonRequest(ListRequest(page, pageSize)))
        return when (handler.connected) {
            true -> {
                try {
                    val response = call.execute()
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                when (res.code) {
                                    200 -> Either.Right(res.data)
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Identical handling to getNoticeList; only the service endpoint differs.
     */
    override fun getMyPublishNoticeList(page: Int, pageSize: Int): Either<Failure, List<SchoolNotice>?> {
        val call = api.myPublishedNoticeList(jsonRequest(ListRequest(page, pageSize)))
        return when (handler.connected) {
            true -> {
                try {
                    val response = call.execute()
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                when (res.code) {
                                    200 -> Either.Right(res.data)
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * Same classification as deleteNotice. The Boolean comes from res.success() in the reply for
     * this notice id.
     */
    override fun readNotice(noticeId: Long): Either<Failure, Boolean> {
        val call = api.readNotice(jsonRequest(NoticeRequest(noticeId)))
        return when (handler.connected) {
            true -> {
                try {
                    val response = call.execute()
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                when (res.code) {
                                    200 -> Either.Right(res.success())
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * On code 200 the detail is res.data, which may be null even though the call succeeded.
     */
    override fun getNoticeDetail(noticeId: Long): Either<Failure, SchoolNoticeDetail?> {
        val call = api.noticeDetail(jsonRequest(NoticeRequest(noticeId)))
        return when (handler.connected) {
            true -> {
                try {
                    val response = call.execute()
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                when (res.code) {
                                    200 -> Either.Right(res.data)
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

    /**
     * classId may be null and is sent inside NoticeReadRequest as it is. The call variable is
     * named readStatus here but is handled exactly like the other methods' calls.
     */
    override fun getReadUserStatus(classId: Long?, noticeId: Long): Either<Failure, NoticeReadStatus?> {
        val readStatus = api.getReadStatus(jsonRequest(NoticeReadRequest(classId, noticeId)))
        return when (handler.connected) {
            true -> {
                try {
                    val response = readStatus.execute()
                    when (response.isSuccessful) {
                        true -> {
                            val res = response.body()
                            if (res == null) Either.Left(Failure.ServerError())
                            else {
                                when (res.code) {
                                    200 -> Either.Right(res.data)
                                    500 -> Either.Left(ServiceNotSupportError(res.message))
                                    505 -> Either.Left(TokenExpiredError(res.message))
                                    400 -> Either.Left(PermissionDeniedError(res.message))
                                    else -> Either.Left(CommonError(res.message))
                                }
                            }
                        }
                        false -> Either.Left(Failure.ServerError())
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Either.Left(Failure.ServerError())
                }
            }
            false, null -> Either.Left(Failure.NetworkError())
        }
    }

}
