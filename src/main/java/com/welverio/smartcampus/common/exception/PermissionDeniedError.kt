/*
 * Feature failure for denied permissions, with an optional cause string.
 */
package com.welverio.smartcampus.common.exception

class PermissionDeniedError(cause: String?) : Failure.FeatureFailure(cause)
