/*
 * Bundles account, pwd and an integer identity, all required and none nullable.
 */
package com.welverio.smartcampus.common.data

data class LoginWithPwdRequest(val account: String, val pwd: String, val identity: Int)
