/*
 * Adapts the class notice service to the Either-based repository contract: each method wraps its
 * arguments in a request object, serializes it with jsonRequest, and executes the call only when
 * the network handler reports a connection. Every method follows the same path: no connection
 * gives NetworkError, and a thrown exception, an unsuccessful HTTP response or an empty body gives
 * ServerError. Otherwise the code field inside the body chooses between Right and a typed error
 * that carries the server's message. No state is kept between calls apart from the two injected
 * collaborators, and each call blocks the thread that invokes it.
 */
package com.welverio.smartcampus.extensions.classnotice

import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeService
import com.welverio.smartcampus.common.feature.classnotice.request.ClassNoticeListRequest
import com.welverio.smartcampus.common.feature.classnotice.request.ClassNoticeReadUserRequest
import com.welverio.smartcampus.common.feature.classnotice.request.ClassNoticeRequest
import com.welverio.smartcampus.common.feature.classnotice.request.MyNoticeListRequest
import com.welverio.smartcampus.common.feature.classnotice.request.NotifyUnreadUserRequest
import com.welverio.smartcampus.common.feature.classnotice.request.PublishNoticeRequest
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNoticeDetail
import com.welverio.smartcampus.common.feature.classnotice.response.PublishedNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUserStatus
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.Either.Left
import com.welverio.smartcampus.common.functional.Either.Right
import com.welverio.smartcampus.common.functional.jsonRequest

/**
 * Holds no mutable state of its own. api builds the calls, and handler.connected is read once per
 * method to decide whether a built call is executed at all.
 */
class ClassNoticeRepositoryImpl constructor(
    private val api: ClassNoticeService,
    private val handler: NetworkHandler,
) :ClassNoticeRepository{
    override fun publishNotice(
        title: String,
        content: String,
        images: List<String>?,
        visibleClasses: List<Long>
    ): Either<Failure, Boolean> {
        // The call object is created before the connectivity check, so it is built even when
        // offline but only executed in the true branch. Note that PublishNoticeRequest takes
        // content before title, and images may be null.
        val call = api.publishNotice(jsonRequest(
            PublishNoticeRequest(content, title, visibleClasses, images)
        ))
        // connected is nullable. Null is handled the same as false, so an unknown connection state
        // returns NetworkError without touching the network.
        return when (handler.connected) {
            true -> try {
                // execute runs the request synchronously and blocks the calling thread until a
                // response arrives or an exception is thrown.
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        // A successful HTTP status with an empty body makes let return null, so
                        // the elvis below turns it into ServerError.
                        response.body()?.let {
                            // This code is an application status inside the body, separate from
                            // the HTTP status. For example, HTTP 200 with body code 505 yields
                            // Left(TokenExpiredError(message)), and body code 200 yields Right
                            // with the result of success(). Any unlisted value, such as 401 or
                            // 404, becomes CommonError.
                            when (it.code) {
                                200 -> Right(it.success())
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    // For a non-2xx HTTP status the body code is never inspected, so any server
                    // message is dropped and the caller only sees ServerError.
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                // Every Throwable thrown by execute or by reading the body, such as an I/O timeout
                // or a conversion error, is printed to stderr and collapsed into ServerError.
                // Callers cannot tell these causes apart from a bad HTTP status.
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            // Reached for false and for null, before any request is sent.
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * Uses the same flow as publishNotice. The request carries only the notice id, and the Boolean
     * comes from success() on a body with code 200.
     */
    override fun deleteNotice(noticeId: Long): Either<Failure, Boolean> {
        // The same ClassNoticeRequest shape is used by deleteNotice, readNotice and noticeDetail.
        val call = api.deleteNotice(jsonRequest(ClassNoticeRequest(noticeId)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                200 -> Right(it.success())
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * Forwards page and pageSize unchanged, with no range or zero check. The result type is
     * nullable because the body's data is passed through as is.
     */
    override fun classNoticeList(
        classId: Long,
        page: Int,
        pageSize: Int
    ): Either<Failure, List<ClassNotice>?> {
        val call = api.classNoticeList(jsonRequest(ClassNoticeListRequest(classId, page, pageSize)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                // Right may hold null when the body has code 200 but no data.
                                // Callers must handle null as well as an empty list.
                                200 -> Right(it.data)
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * Same flow as classNoticeList, but the request has no class id, only paging values. Both
     * values are forwarded without validation.
     */
    override fun myPublishNoticeList(page: Int, pageSize: Int): Either<Failure, List<PublishedNotice>?> {
        val call = api.myPublishedNoticeList(jsonRequest(MyNoticeListRequest(page, pageSize)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                // A missing data field becomes Right(null) rather than an error.
                                200 -> Right(it.data)
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * Marks a notice through the service and reports success() from a code 200 body. Calling it
     * again for the same id simply sends the same request again.
     */
    override fun readNotice(noticeId: Long): Either<Failure, Boolean> {
        val call = api.readNotice(jsonRequest(ClassNoticeRequest(noticeId)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                // Right carries the success() value from the body; it is not fixed
                                // to true.
                                200 -> Right(it.success())
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * Returns the detail object from the body's data, which may be null even when the body code is
     * 200.
     */
    override fun noticeDetail(noticeId: Long): Either<Failure, ClassNoticeDetail?> {
        val call = api.noticeDetail(jsonRequest(ClassNoticeRequest(noticeId)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                // A null detail is still returned as Right, so "not found" can
                                // only show up as null or as a non-200 body code.
                                200 -> Right(it.data)
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * isRead is forwarded unchanged as an Int, with no check of its range. The class id and notice
     * id go into the same request object.
     */
    override fun noticeReadUserList(
        classId: Long,
        noticeId: Long,
        isRead: Int
    ): Either<Failure, ReadUserStatus?> {
        val call = api.noticeReadUserList(jsonRequest(ClassNoticeReadUserRequest(classId, noticeId, isRead)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                // ReadUserStatus is nullable here, so Right(null) is possible when
                                // the body carries no data.
                                200 -> Right(it.data)
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            false, null -> Left(Failure.NetworkError())
        }
    }

    /**
     * Sends the notice id together with the list of user ids. An empty list is sent as is, with no
     * short-circuit.
     */
    override fun notifyUnreadUsers(noticeId: Long, userIds: List<Long>): Either<Failure, Boolean> {
        val call = api.noticeReadUserList(jsonRequest(NotifyUnreadUserRequest(noticeId, userIds)))
        return when (handler.connected) {
            true -> try {
                val response = call.execute()
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let {
                            when (it.code) {
                                // As in the other Boolean methods, a body code of 200 yields
                                // Right(success()).
                                200 -> Right(it.success())
                                500 -> Left(ServiceNotSupportError(it.message))
                                505 -> Left(TokenExpiredError(it.message))
                                400 -> Left(PermissionDeniedError(it.message))
                                else -> Left(CommonError(it.message))
                            }
                        } ?: Left(Failure.ServerError())
                    }
                    // A non-2xx HTTP status again gives ServerError without reading the body.
                    false -> Left(Failure.ServerError())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Left(Failure.ServerError())
            }
            // No request is sent when the handler reports no connection or an unknown state.
            false, null -> Left(Failure.NetworkError())
        }
    }

}
