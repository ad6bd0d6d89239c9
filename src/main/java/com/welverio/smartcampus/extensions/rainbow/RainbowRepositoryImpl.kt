/*
 * Turns each repository operation into one synchronous call on the remote service and folds every
 * outcome into an Either, with a Failure on the left and the payload on the right. Every method
 * follows the same path: wrap the arguments in a request object passed through jsonRequest, ask
 * the NetworkHandler whether the device is online, execute the call, then map first the HTTP
 * outcome and then the code field inside the body to a result. The class holds no state beyond the
 * injected service and handler, so its methods need no particular call order, and each one returns
 * only after its call has finished or failed.
 */
package com.welverio.smartcampus.extensions.rainbow

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.feature.NetworkHandler
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.RainbowService
import com.welverio.smartcampus.common.feature.rainbow.request.BatchBandCard
import com.welverio.smartcampus.common.feature.rainbow.request.BatchBindCardRequest
import com.welverio.smartcampus.common.feature.rainbow.request.BindCardDetailListRequest
import com.welverio.smartcampus.common.feature.rainbow.request.BindCardDetailRequest
import com.welverio.smartcampus.common.feature.rainbow.request.BindCardRequest
import com.welverio.smartcampus.common.feature.rainbow.request.CardExceptionRequest
import com.welverio.smartcampus.common.feature.rainbow.request.CardIsnRequest
import com.welverio.smartcampus.common.feature.rainbow.request.CardListRequest
import com.welverio.smartcampus.common.feature.rainbow.request.CardRequest
import com.welverio.smartcampus.common.feature.rainbow.request.DeviceIsnRequest
import com.welverio.smartcampus.common.feature.rainbow.request.DeviceRequest
import com.welverio.smartcampus.common.feature.rainbow.request.EditDeviceRequest
import com.welverio.smartcampus.common.feature.rainbow.request.RandomCardRequest
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.CardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.CardStatus
import com.welverio.smartcampus.common.feature.rainbow.response.Device
import com.welverio.smartcampus.common.feature.rainbow.response.DeviceDetail
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCardCount
import com.welverio.smartcampus.common.feature.rainbow.response.UsersBoundCardDetail
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.jsonRequest

/**
 * Implementation of [RainbowRepository] backed by [RainbowService].
 * */
class RainbowRepositoryImpl(private val api: RainbowService,
                            private val handler: NetworkHandler) : RainbowRepository {

    /**
     * Links the given card serials to one user; the list, the user id and the user type travel
     * together in a single BindCardRequest. An empty list is sent as it is, with no local check.
     * The steps below are the template that every other method in this class repeats, so the
     * reasoning written here applies to all of them.
     */
    override fun bindCard(cardIsnList: List<String>, userId: Long, userType: Int):
            Either<Failure, Boolean> {
        // Declared without a value because each branch of the when blocks assigns it exactly once;
        // the compiler's definite-assignment check ensures no path reaches the return with it
        // unset.
        var response: Either<Failure, Boolean>
        // The call object is built before connectivity is checked, so offline callers still pay
        // for serializing the request, but the request is never executed in that case.
        val call = api.bindCard(jsonRequest(BindCardRequest(cardIsnList, userId, userType)))
        // connected is a nullable Boolean, which is why the when needs a separate null arm to be
        // exhaustive; only an explicit true leads to a network attempt.
        when (handler.connected) {
            true -> {
                try {
                    // execute runs the request on the calling thread and returns the whole reply,
                    // so this method must not be called from a thread that has to stay responsive.
                    val result = call.execute()
                    // isSuccessful reflects the HTTP status only; the application-level code
                    // inside the body is checked separately below. An HTTP 500 therefore ends in
                    // ServerError, while a 2xx reply whose body code is 500 ends in
                    // ServiceNotSupportError.
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            // A successful HTTP status with an empty or unparsable body still
                            // counts as a server fault rather than success.
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                // The body's code selects the Failure subtype, and the server's
                                // message is passed along so the caller can show it. For example,
                                // HTTP 200 with code 505 becomes Left(TokenExpiredError(message)),
                                // and code 401 falls through to CommonError.
                                when (body.code) {
                                    200 -> {
                                        // The Right side carries the Boolean from body.success(),
                                        // so callers must read that value and not treat the Right
                                        // side alone as confirmation.
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        // Body code 500 maps to ServiceNotSupportError, not to the
                                        // generic ServerError used for transport problems.
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        // Body code 400 is reported as a permission problem, not
                                        // as a malformed request.
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        // Body code 505 is the only code that signals an expired
                                        // token, which lets callers trigger a fresh login apart
                                        // from other failures.
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        // Any other body code, including unexpected success-like
                                        // values such as 201, lands here with the server's
                                        // message.
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // Any non-2xx HTTP status, for example 404 or 502, becomes a ServerError
                        // regardless of what the body holds.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    // The stack trace goes only to standard error; the caller receives no
                    // exception, only the Left value on the next line.
                    e.printStackTrace()
                    // Because the catch covers Throwable, a timeout, an I/O error or a failure
                    // while reading the body all collapse into the same ServerError as an HTTP
                    // failure.
                    response = Either.Left(Failure.ServerError())
                }
            }
            // An explicit false and an unknown (null) state are both treated as offline, and the
            // prepared call is dropped without being executed.
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        // Exactly one Either leaves the method; nothing is thrown to the caller on any path shown.
        return response
    }

    /**
     * Registers a device by serial and display name, with the same status mapping as bindCard.
     */
    override fun addDevice(deviceIsn: String, deviceName: String): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // DeviceRequest carries the serial and the name; unbindDevice sends the same request shape
        // to a different endpoint.
        val call = api.addDevice(jsonRequest(DeviceRequest(deviceIsn, deviceName)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // As in bindCard, success is the Boolean reported by the
                                        // body, not a fixed true.
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError here as well.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            // No device registration is attempted while the handler reports false or null.
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Sends several card bindings in one request; each BatchBandCard entry is forwarded unchanged
     * inside BatchBindCardRequest.
     */
    override fun batchBindCard(bindRequest: List<BatchBandCard>): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // The whole list goes out as one body, so the server answers with a single code for the
        // batch and this method cannot report a failure per entry.
        val call = api.batchBindCard(jsonRequest(BatchBindCardRequest(bindRequest)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                // One body code covers the entire batch; the mapping is the same
                                // as for a single binding.
                                when (body.code) {
                                    200 -> {
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    // An exception for the batch is logged and reported once as ServerError, with
                    // no partial result.
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Removes a device by serial and name, reusing DeviceRequest exactly as addDevice does.
     */
    override fun unbindDevice(deviceIsn: String, deviceName: String): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // Only the service endpoint differs from addDevice; the request shape and the result
        // handling are identical.
        val call = api.unbindDevice(jsonRequest(DeviceRequest(deviceIsn, deviceName)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The Boolean from success() is returned as the outcome of
                                        // the unbind.
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            // Offline or unknown connectivity yields NetworkError before anything is sent.
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Pushes a full set of device settings in one request; every argument is sent on each call, so
     * a caller changing one setting must still supply current values for all the others.
     */
    override fun editDeviceInfo(imageQuality: Int, bootTime: String?, shutDownTime: String?,
                                motorResumeTime: Int, deviceIsn: String, voiceStatus: Int,
                                volume: Int, deviceName: String): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // The arguments are placed into EditDeviceRequest in the same order as the parameters;
        // bootTime and shutDownTime may be null and are passed through as null.
        val call = api.editDeviceInfo(jsonRequest(
                EditDeviceRequest(imageQuality, bootTime, shutDownTime,
                        motorResumeTime, deviceIsn, voiceStatus, volume, deviceName)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // A 200 body code yields the success Boolean; no updated
                                        // device data is returned by this method.
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            // No settings are sent while the device is offline or its state is unknown.
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Asks the server for card serials, with count sent in RandomCardRequest; the result type is a
     * single nullable String rather than a list, so any splitting is left to the caller.
     */
    override fun randomCardIsn(count: Int): Either<Failure, String?> {
        var response: Either<Failure, String?>
        // count is sent unchecked, so zero or negative values reach the server as they are.
        val call = api.randomCardIsn(jsonRequest(RandomCardRequest(count)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // Unlike the Boolean methods, data endpoints return
                                        // body.data directly, so a 200 reply without data gives
                                        // Right(null), which is distinct from a Left failure.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Fetches binding details for a class id filtered by user type, packed into
     * BindCardDetailListRequest.
     */
    override fun queryBindCardDetailList(classId: Long, userType: Int): Either<Failure, UsersBoundCardDetail?> {
        var response: Either<Failure, UsersBoundCardDetail?>
        val call = api.queryBindCardDetailList(jsonRequest(BindCardDetailListRequest(classId, userType)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The Right value may be null when the server sends code
                                        // 200 with no data, so callers need a null check even on
                                        // success.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Fetches grouped user lists; this endpoint takes no request body, so nothing goes through
     * jsonRequest.
     */
    override fun queryUserList(): Either<Failure, List<GroupUserList>?> {
        var response: Either<Failure, List<GroupUserList>?>
        // With no arguments the call is built straight from the service, but it still waits for
        // the connectivity check before running.
        val call = api.queryUserList()
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // A 200 reply may carry a null list as well as an empty
                                        // one; the two arrive as different Right values.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Looks up one card using its serial, id and status together in a CardRequest; all three are
     * sent even if the server needs only some of them.
     */
    override fun queryCardDetail(cardIsn: String, cardId: Long, cardStatus: Int): Either<Failure, CardDetail?> {
        var response: Either<Failure, CardDetail?>
        val call = api.queryCardDetail(jsonRequest(CardRequest(cardIsn, cardId, cardStatus)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // body.data is passed on unchanged, so a missing card
                                        // under code 200 appears as Right(null).
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Fetches the cards bound to one user, selected by user id and user type in
     * BindCardDetailRequest.
     */
    override fun queryBindCardDetail(userId: Long, userType: Int): Either<Failure, BoundCardDetail?> {
        var response: Either<Failure, BoundCardDetail?>
        val call = api.queryBindCardDetail(jsonRequest(BindCardDetailRequest(userId, userType)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // Returns the server's BoundCardDetail as it is, possibly
                                        // null.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Fetches details for one device by serial; DeviceIsnRequest is the same wrapper used by
     * updateDeviceAppVersion.
     */
    override fun queryDeviceDetail(deviceIsn: String): Either<Failure, DeviceDetail?> {
        var response: Either<Failure, DeviceDetail?>
        val call = api.queryDeviceDetail(jsonRequest(DeviceIsnRequest(deviceIsn)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The device detail may be null under code 200, for
                                        // example when the server has nothing for that serial.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Lists devices with no request body, following the same path as queryUserList.
     */
    override fun queryDeviceList(): Either<Failure, List<Device>?> {
        var response: Either<Failure, List<Device>?>
        val call = api.queryDeviceList()
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // Returns the device list as sent, null or empty, without
                                        // filtering.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Requests one page of cards filtered by status; page and pageSize go out as given with no
     * range check, so paging rules are up to the server.
     */
    override fun queryCardList(cardStatus: Int, page: Int, pageSize: Int): Either<Failure, List<UserBoundCard>?> {
        var response: Either<Failure, List<UserBoundCard>?>
        // Each call fetches one page; callers loop over pages themselves, as this method keeps no
        // cursor.
        val call = api.queryCardList(jsonRequest(CardListRequest(cardStatus, page, pageSize)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // Only the items of the requested page are returned, with
                                        // no total count, so an empty or null list is the only
                                        // sign that the last page has been passed.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Lists cards without any argument, so the server has to identify the user from data outside
     * this request.
     */
    override fun queryMyCardList(): Either<Failure, List<UserBoundCard>?> {
        var response: Either<Failure, List<UserBoundCard>?>
        val call = api.queryMyCardList()
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // Same element type as queryCardList, so callers can
                                        // display both results the same way.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Checks the state of a single card by serial through CardIsnRequest.
     */
    override fun queryCardStatus(cardIsn: String): Either<Failure, CardStatus?> {
        var response: Either<Failure, CardStatus?>
        val call = api.queryCardStatus(jsonRequest(CardIsnRequest(cardIsn)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The CardStatus from the body is returned as it is,
                                        // possibly null.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Fetches UserBoundCardCount with no request body.
     */
    override fun queryUsersCardBindList(): Either<Failure, UserBoundCardCount?> {
        var response: Either<Failure, UserBoundCardCount?>
        val call = api.queryUsersCardBindList()
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The server's UserBoundCardCount is passed on unchanged,
                                        // possibly null.
                                        Either.Right(body.data)
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Sends CardExceptionRequest to the resume endpoint; setCardException sends the identical
     * request shape, so only the service method chosen decides which action the server performs.
     */
    override fun resumeCardStatus(cardIsn: String, cardId: Long, userType: Int, operateType: Int): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // operateType is forwarded unchanged; the server decides what it means.
        val call = api.resumeCardStatus(jsonRequest(CardExceptionRequest(cardIsn, cardId, userType, operateType)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The success Boolean reports whether the server accepted
                                        // the change of status.
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Asks the server to update the app on one device, identified only by its serial.
     */
    override fun updateDeviceAppVersion(deviceIsn: String): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // Reuses DeviceIsnRequest from queryDeviceDetail, so both endpoints receive the same body
        // for a given serial.
        val call = api.updateDeviceAppVersion(jsonRequest(DeviceIsnRequest(deviceIsn)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // A Right value only tells whether the server accepted the
                                        // request; the device's new version is not returned here.
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

    /**
     * Marks a card through the exception endpoint using the same four fields as resumeCardStatus;
     * this call and resumeCardStatus differ only in the service method they invoke.
     */
    override fun setCardException(cardIsn: String, cardId: Long, userType: Int, operateType: Int): Either<Failure, Boolean> {
        var response: Either<Failure, Boolean>
        // Building the same CardExceptionRequest keeps both card-state calls aligned, so a change
        // to its fields has to be made for both methods.
        val call = api.setCardException(jsonRequest(CardExceptionRequest(cardIsn, cardId, userType, operateType)))
        when (handler.connected) {
            true -> {
                try {
                    val result = call.execute()
                    when (result.isSuccessful) {
                        true -> response = when (val body = result.body()) {
                            null -> Either.Left(Failure.ServerError())
                            else -> {
                                when (body.code) {
                                    200 -> {
                                        // The outcome of the change is again the Boolean from
                                        // success().
                                        Either.Right(body.success())
                                    }
                                    500 -> {
                                        Either.Left(ServiceNotSupportError(body.message))
                                    }
                                    400 -> {
                                        Either.Left(PermissionDeniedError(body.message))
                                    }
                                    505 -> {
                                        Either.Left(TokenExpiredError(body.message))
                                    }
                                    else -> {
                                        Either.Left(CommonError(body.message))
                                    }
                                }
                            }
                        }
                        // A non-2xx status maps to ServerError.
                        false -> response = Either.Left(Failure.ServerError())
                    }

                } catch (e: Throwable) {
                    // As in every method above, an exception is logged and then reported as
                    // ServerError.
                    e.printStackTrace()
                    response = Either.Left(Failure.ServerError())
                }
            }
            // Offline or unknown connectivity ends the call with NetworkError and no request is
            // sent.
            false, null -> response = Either.Left(Failure.NetworkError())
        }
        return response
    }

}
