/*
 * Generic feature failure carrying an optional cause string as its message.
 */
package com.welverio.smartcampus.common.exception

class CommonError(cause: String?) : Failure.FeatureFailure(cause)
