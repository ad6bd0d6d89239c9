/*
 * Wraps a nullable Int agent id as a single-field request object.
 */
package com.welverio.smartcampus.common.net.api

data class getSchoolRequest (

  var agentId: Int?

)
