/*
 * Carries the customer service hotline and online support URL from the JSON keys phone and url;
 * error() builds an instance with both fields from String.empty().
 */
package com.welverio.smartcampus.common.feature.message.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

/**
 * 客服信息
 */
data class CustomerServiceInfo(
    @SerializedName("phone")
    val customerHotline: String,
    @SerializedName("url")
    val onlineCSUrl: String
) {

    companion object {
        fun error(): CustomerServiceInfo {
            return CustomerServiceInfo(String.empty(), String.empty())
        }
    }

}
