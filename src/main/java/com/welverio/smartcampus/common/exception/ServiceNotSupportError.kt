/*
 * Feature failure for an unsupported service, with an optional cause string.
 */
package com.welverio.smartcampus.common.exception

class ServiceNotSupportError(cause: String?) : Failure.FeatureFailure(cause)
