/*
 * Wraps a nullable Long user id as a single-field request object.
 */
package com.welverio.smartcampus.common.net.api

 data class getAdminSchoolRequest (
  var userId: Long?

)
