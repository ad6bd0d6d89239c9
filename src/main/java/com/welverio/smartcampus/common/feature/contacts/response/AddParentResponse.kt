/*
 * Wraps one nullable, mutable uid value.
 */
package com.welverio.smartcampus.common.feature.contacts.response

data class AddParentResponse(var uid:Long?)
