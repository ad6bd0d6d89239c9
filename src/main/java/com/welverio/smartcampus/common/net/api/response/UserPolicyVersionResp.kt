/*
 * Describes a policy file; isPrivacyPolicy compares its filename exactly against one fixed label.
 */
package com.welverio.smartcampus.common.net.api.response

data class UserPolicyVersionResp(
    val filename:String,
    val id:Int
){

    /**
     * 是否是隐私政策
     */
    fun isPrivacyPolicy(): Boolean {
        return "隐私政策" == filename
    }
}
