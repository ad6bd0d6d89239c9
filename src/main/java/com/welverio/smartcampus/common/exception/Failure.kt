/*
 * Sealed failure types for network, server and feature errors, each with a consumed flag that
 * starts false and stays true once setConsumed is called.
 */
package com.welverio.smartcampus.common.exception

sealed class Failure {
    private var consumed = false

    fun setConsumed() {
        consumed = true
    }

    fun isConsumed() = consumed

    class NetworkError : Failure()
    class ServerError : Failure()
    abstract class FeatureFailure(val cause: String?) : Failure()
}
