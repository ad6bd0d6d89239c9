/*
 * get accepts only a Call whose type argument is a parameterized NetworkResponse. It takes the
 * first argument as the type Retrofit's converters parse a 2xx body into, and looks up a converter
 * for the second argument for error bodies. NetworkResponseAdapter reports that first type to
 * Retrofit and wraps each raw Call in NetworkResponseCall, which turns every outcome, HTTP or
 * transport, into a successful Response holding a NetworkResponse. Only enqueue delivers results;
 * execute throws.
 */
package com.welverio.smartcampus.net

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets NetInterface's suspend functions return NetworkResponse<S, E>. Retrofit hands a suspend
 * function to the adapters as Call<NetworkResponse<S, E>>; any other return type is left to the
 * next factory.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // For a suspend function returning NetworkResponse<CResponse<X>, CResponseErr>, returnType
        // is Call<NetworkResponse<CResponse<X>, CResponseErr>>; a raw Call has no type arguments
        // and is declined.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        // The error converter is built once here, not per reply; Retrofit throws if no registered
        // converter handles the error type, so that shows up when the service method is first set
        // up.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(
            null, getParameterUpperBound(1, responseType), annotations
        )
        // Any, Any only satisfy the generics; the real types travel as the Type objects.
        return NetworkResponseAdapter<Any, Any>(getParameterUpperBound(0, responseType), errorConverter)
    }
}

private class NetworkResponseAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, E>
) : CallAdapter<S, Call<NetworkResponse<S, E>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S, E>> = NetworkResponseCall(call, errorConverter)
}

/**
 * Always completes with a NetworkResponse, never with onFailure, so the awaiting suspend function
 * does not throw: a 2xx body is Success, a non-2xx body that parses as E is ApiError, an
 * IOException is NetworkError and anything else is UnknownError.
 */
private class NetworkResponseCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>
) : Call<NetworkResponse<S, E>> {

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) {
        delegate.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) {
                callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
            }

            override fun onFailure(call: Call<S>, t: Throwable) {
                val result: NetworkResponse<S, E> =
                    if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)
                callback.onResponse(this@NetworkResponseCall, Response.success(result))
            }
        })
    }

    private fun toNetworkResponse(response: Response<S>): NetworkResponse<S, E> {
        if (response.isSuccessful) {
            // A 2xx reply with no body, such as 204, has nothing to wrap and becomes
            // UnknownError(null).
            val body = response.body() ?: return NetworkResponse.UnknownError(null)
            return NetworkResponse.Success(body)
        }
        // A missing error body, or one the converter cannot parse, also ends as
        // UnknownError(null), so its HTTP code is lost; ApiError keeps the code, e.g. 404.
        val errorBody = response.errorBody()?.let {
            try {
                errorConverter.convert(it)
            } catch (e: Exception) {
                null
            }
        } ?: return NetworkResponse.UnknownError(null)
        return NetworkResponse.ApiError(errorBody, response.code())
    }

    override fun execute(): Response<NetworkResponse<S, E>> =
        throw UnsupportedOperationException("NetworkResponseCall is only awaited by suspend functions")

    /**
     * The copy wraps a clone of the delegate, so a retried call keeps the same mapping.
     */
    override fun clone(): Call<NetworkResponse<S, E>> = NetworkResponseCall(delegate.clone(), errorConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
