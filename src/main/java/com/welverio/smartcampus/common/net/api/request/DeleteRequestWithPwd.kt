/*
 * Holds the phone, password and reason sent with a password-confirmed delete request.
 */
package com.welverio.smartcampus.common.net.api.request

data class DeleteRequestWithPwd (

    val phone:String,
    val password:String,
    val reason:String
    )
