/*
 * Names a policy document; isPrivacyPolicy matches the filename exactly.
 */
package com.welverio.smartcampus.common.data

data class UserPolicyVersion(
    val filename: String,
    val id: Int
) {
    fun isPrivacyPolicy()= "隐私政策" == filename
}
