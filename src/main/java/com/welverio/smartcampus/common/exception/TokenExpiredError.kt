/*
 * Feature failure for an expired token, with an optional cause string.
 */
package com.welverio.smartcampus.common.exception

class TokenExpiredError(cause: String?) : Failure.FeatureFailure(cause)
