/*
 * Wraps each remote post-feed operation in an Either, with a Failure on the left and the payload
 * on the right. Every implemented method takes the same path. It checks networkHandler.connected,
 * builds a call from api and runs it synchronously. It then maps first the HTTP status and then
 * the body's own code field to a result. The mapping of body codes 200, 505, 500 and 400 is
 * written out again in each method, so a change to one branch has to be repeated in all of them to
 * keep results consistent.
 */
package com.welverio.smartcampus.extensions.dynamic.data

import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.dynamic.DynamicApi
import com.welverio.smartcampus.common.feature.dynamic.DynamicDao
import com.welverio.smartcampus.common.feature.dynamic.DynamicRepository
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.functional.Either

/**
 * The methods touch only two collaborators: api builds each request, and networkHandler's
 * connected flag decides whether a request is made at all.
 */
class DynamicRepositoryImpl(
        private val api: DynamicApi,
        private val dao: DynamicDao? = null,
        private val networkHandler: NetworkHandler
) : DynamicRepository {

    /**
     * Sends a new post with its target classes, text, type code, image URLs, video cover URL and
     * video URL, passing every argument to api.publish unchanged. On a body code of 200 the right
     * side holds whatever remote.success() returns.
     */
    override fun publish(classIds: List<String>, content: String, type: Int, imageUrls: List<String>, videoCoverUrl: String, videoUrl: String): Either<Failure, Boolean> =
            when (networkHandler.connected) {
                true -> {
                    // The call is built before the try, so an exception thrown while building it
                    // is not caught here and reaches the caller.
                    val call = api.publish(classIds, content, type, imageUrls, videoCoverUrl, videoUrl)
                    try {
                        // execute() runs the request synchronously, blocking the calling thread
                        // until a response or an exception arrives.
                        val response = call.execute()
                        // isSuccessful covers HTTP statuses 200 to 299. Any other status, for
                        // example 404, yields ServerError without the body being read.
                        when (response.isSuccessful) {
                            true -> {
                                // A successful HTTP status with a null body still counts as a
                                // server failure.
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        200 -> Either.Right(remote.success())
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        // Any body code not listed, such as 201 or 401, falls
                                        // through to CommonError with the server's message.
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        // Catching Throwable turns every failure inside the try into the same
                        // ServerError, including I/O errors, errors converting the body and
                        // anything thrown by remote.success(). The printed stack trace is
                        // therefore the only record of the cause.
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    override fun edit(): Either<Failure, Boolean> = TODO("not implemented")

    /**
     * Removes one post by dynamicId using the same flow as publish. A body code of 200 maps to
     * Right of remote.success(), and the HTTP and body failure cases map exactly as they do there.
     */
    override fun delete(dynamicId: Long): Either<Failure, Boolean> =
            when (networkHandler.connected) {
                true -> {
                    val call = api.delete(dynamicId)
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        200 -> Either.Right(remote.success())
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    /**
     * Fetches one page of a class's posts. page and pageSize go to the api as given with no range
     * check, so their starting value and limits are whatever the server accepts.
     */
    override fun classDynamics(classId: Long, page: Int, pageSize: Int): Either<Failure, List<Dynamic>?> =
            when (networkHandler.connected) {
                true -> {
                    val call = api.classDynamics(classId, page, pageSize)
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        // remote.data is passed through as it is. A 200 body with
                                        // no data yields Right(null) rather than a failure, and
                                        // callers must handle that apart from an empty list.
                                        200 -> Either.Right(remote.data)
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    /**
     * Pages through posts using the same flow as classDynamics, but without any id. The set of
     * posts returned is decided entirely by api.myDynamics and the server.
     */
    override fun myDynamics(page: Int, pageSize: Int): Either<Failure, List<Dynamic>?> =
            when (networkHandler.connected) {
                true -> {
                    val call = api.myDynamics(page, pageSize)
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        // As in classDynamics, a null data field still counts as
                                        // success here.
                                        200 -> Either.Right(remote.data)
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    /**
     * Forwards the like flag for one post to api.like unchanged. The meaning of each of the two
     * states is left to the server, and the result maps the same way as publish.
     */
    override fun like(dynamicId: Long, like: Boolean): Either<Failure, Boolean> =
            when (networkHandler.connected) {
                true -> {
                    val call = api.like(dynamicId, like)
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        200 -> Either.Right(remote.success())
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    /**
     * Adds a comment with the given text to a post. content is not checked here, so an empty
     * string is still sent.
     */
    override fun comment(dynamicId: Long, content: String): Either<Failure, Boolean> =
            when (networkHandler.connected) {
                true -> {
                    val call = api.comment(dynamicId, content)
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        200 -> Either.Right(remote.success())
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    /**
     * Works the same way as comment, but also forwards userId to api.replyComment alongside the
     * post id and text.
     */
    override fun replyComment(dynamicId: Long, content: String, userId: Long): Either<Failure, Boolean> =
            when (networkHandler.connected) {
                true -> {
                    val call = api.replyComment(dynamicId, content, userId)
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        200 -> Either.Right(remote.success())
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }

    /**
     * The return type is inferred from this expression body, so the right side takes whatever type
     * remote.data has in the response from api.userClasses. No paging arguments are passed.
     */
    override fun userClasses() =
            when (networkHandler.connected) {
                true -> {
                    val call = api.userClasses()
                    try {
                        val response = call.execute()
                        when (response.isSuccessful) {
                            true -> {
                                when (val remote = response.body()) {
                                    null -> Either.Left(Failure.ServerError())
                                    else -> when (remote.code) {
                                        // As with the paged list methods, a null data field
                                        // becomes Right(null) rather than a failure.
                                        200 -> Either.Right(remote.data)
                                        505 -> Either.Left(TokenExpiredError(remote.message))
                                        500 -> Either.Left(ServiceNotSupportError(remote.message))
                                        400 -> Either.Left(PermissionDeniedError(remote.message))
                                        else -> Either.Left(CommonError(remote.message))
                                    }
                                }
                            }
                            false -> Either.Left(Failure.ServerError())
                        }
                    } catch (throwable: Throwable) {
                        // As in every method, the catch also covers errors raised while the
                        // response is converted inside execute(), so a malformed response here
                        // surfaces only as ServerError.
                        throwable.printStackTrace()
                        Either.Left(Failure.ServerError())
                    }
                }
                false, null -> {
                    Either.Left(Failure.NetworkError())
                }
            }
}
