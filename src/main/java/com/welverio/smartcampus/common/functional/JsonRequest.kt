package com.welverio.smartcampus.common.functional

import com.wellarel.code.utils.GsonUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val JSON = "application/json; charset=utf-8".toMediaType()

/**
 * Serializes a request object with Gson into a JSON body. Null fields are left out.
 */
fun jsonRequest(request: Any): RequestBody = GsonUtil.gson.toJson(request).toRequestBody(JSON)

@JvmName("toJsonRequest")
fun Any.jsonRequest(): RequestBody = jsonRequest(this)
